/*
 * Shows the exposure page in the shared web screen with a back button, writing the encrypted user
 * id and platform cookies before loading.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class ExposureActivity extends BaseWebActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.home_exposure);
        loadPage("https://wx.consumer-portal.example/exposure", true);
    }

}
