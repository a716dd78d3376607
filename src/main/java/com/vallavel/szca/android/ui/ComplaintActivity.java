/*
 * Opens the online complaint form in the shared web screen; passing true to loadPage writes the
 * encrypted user id and platform cookies before the page loads.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class ComplaintActivity extends BaseWebActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_complaint);
        loadPage("https://wx.consumer-portal.example/complaint/form", true);
    }


}
