/*
 * Web screen that sets up the inherited web view with a back button and the complaints title, then
 * loads the complaints page through loadPage.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class MyComplaintsListActivity extends BaseWebActivity {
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
        super.loadPage("https://portal.example/complaint", true);
    }
}
