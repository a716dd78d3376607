/*
 * Opens the online list of consultations and complaints in the shared web screen with a back
 * button, passing false to loadPage so the page gets no user cookies.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

/**
 * 咨询与投诉--列表页面
 */

public class AdvisoryListActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.title_advisory_list);
        loadPage("https://wx.consumer-portal.example/advisory/list", false);
    }
}
