/*
 * Web screen that sets up the inherited web view with a back button and the survey title, then
 * loads the survey page through loadPage.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class NPSActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        setTitle(R.string.nps_set);
        super.loadPage("http://survey.example/nps/search", false);
    }

}
