/*
 * Placeholder screen that shows the temp layout with a back button and a fixed title string.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;

import com.vallavel.ivhffh.szca.and.R;

public class TempActivity extends BaseActivity {
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp);
        initViews();
    }

    private void initViews() {
        setBackButton(true);
        setTitle("栏目建设中");
    }
}
