/*
 * Web screen that sets up the inherited web view with a back button and the system message title,
 * then loads the message page through loadPage.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class SystemMsgActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.title_system_message);
        super.loadPage("https://portal.example/systemmsg", false);
    }
}
