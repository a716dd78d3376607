/*
 * Settings screen that shows the version name followed by the version code in parentheses after a
 * label, gives the support action bar the settings title, up navigation and no elevation, and adds
 * SettingFragment into the container.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.fragment.SettingFragment;
import com.vallavel.szca.android.utils.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The result is the version label, then the version name, then the version code in
        // parentheses.
        String versionCode = getString(R.string.version) + AppUtils.getVersionName(context) + "("
                + AppUtils.getVersionCode(context) + ")";
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(versionCode);
        ActionBar supportActionBar = this.getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setTitle(R.string.sys_reset);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setElevation(0);
        getFragmentManager().beginTransaction()
                .add(R.id.container, SettingFragment.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
