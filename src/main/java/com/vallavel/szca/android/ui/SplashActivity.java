/*
 * Splash screen that fades its view from 30% to full opacity over 3 seconds, then opens
 * MainActivity and finishes itself. Before that it stores a channel type derived from the app name
 * into AppConstants, and restores storedUser from the JSON saved under USER_KEY, but only when a
 * network connection exists. onFinishLoadData handles a version-check reply by either continuing
 * to the main screen or showing an update notice.
 */
package com.vallavel.szca.android.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.alibaba.fastjson.JSON;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.proxy.ProxyLauncher;
import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.CYActivity;
import com.vallavel.szca.android.data.AppVersion;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.update.UpdateManager;
import com.vallavel.szca.android.utils.NetworkUtils;

public class SplashActivity extends CYActivity {
    /**
     * Used as both the fade length and the delay before moving on, so the switch to the main
     * screen happens as the fade ends.
     */
    private final int splashDuration = 3000;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);

        AppConstants.sChannelType = getChannelType();

        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            String userStr = getSharedPreferences(PREF_NAME, MODE_PRIVATE).getString(USER_KEY, null);
            storedUser = JSON.parseObject(userStr, User.class);
        }
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(splashDuration);
        view.startAnimation(aa);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                goToMain();
            }
        }, splashDuration);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback on this handler, including the delayed
        // goToMain, so leaving early does not open MainActivity later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToMain() {
        goActivity(MainActivity.class);
        finish();
    }

    // 1 when the app carries the named app title, else 0
    private int getChannelType() {
        if (getString(R.string.app_name).equals("315消费通"))
            return 1;
        else
            return 0;
    }

    private void checkVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AlertToast(R.string.check_no_update);
            goToMain();
        }
    }

    /**
     * A null result only shows a network-error toast. Status 0 continues to the main screen, and
     * any other status shows the update notice with a download path that carries the channel type,
     * for example type=1.
     */
    public void onFinishLoadData(Object result) {
        if (result != null) {
            AppVersion response = JSON.parseObject(result.toString(), AppVersion.class);
            if (response.getStatus() == 0) {
                goToMain();
            } else {
                UpdateManager updateManager = new UpdateManager(SplashActivity.this,
                        "/Download.aspx?type=" + AppConstants.sChannelType, MainActivity.class);
                updateManager.showNoticeDialog();
            }
        } else {
            AlertToast(R.string.network_error);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs when the base context is attached, which happens before onCreate.
        ProxyLauncher.closeProxy(getApplicationContext());
    }
}
