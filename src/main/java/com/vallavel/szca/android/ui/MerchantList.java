/*
 * Shows the merchant list as a web page: after the base setup, initWebView adds a back button and
 * title and loads a fixed address.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class MerchantList extends BaseWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }
    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.merchant_list);
        super.loadPage("https://wx.consumer.example/credit", true);
    }
}
