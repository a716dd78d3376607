/*
 * Opens the online consultation and complaint form in the shared web screen, with a back button
 * and title, and passes false to loadPage so no user cookies are written first.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

/**
 * 咨询与投诉--提交页面
 *
 */
public class AdvisoryActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.title_advisory);
        loadPage("https://wx.consumer-portal.example/advisory/form", false);
    }
}
