/*
 * Shows one of two pages in the shared web screen, chosen by the int extra "flag": 0, also the
 * default when absent, loads the bundled about page and 1 loads the online agreement, while other
 * values load nothing.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class AboutActivity extends BaseWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        setBackButton(true);
        int flag = getIntent().getIntExtra("flag", 0);
        if(flag == 0){
            setTitle(R.string.settings_about_us);
            loadPage("file:///android_asset/about.htm", false);
        }else if(flag == 1){
            setTitle(R.string.agreement);
            loadPage("https://wx.consumer-portal.example/html/consumer.html", false);
        }
    }
}
