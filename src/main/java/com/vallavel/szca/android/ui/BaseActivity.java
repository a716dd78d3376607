/*
 * Base screen that every other screen extends. On creation it registers a receiver for a
 * package-wide exit broadcast and restores the saved user from the private preferences file into
 * static fields that all screens share. Subclasses use the toast helpers, the goActivity
 * overloads, showHud and dismissHud, and the two network helpers. Those helpers report results
 * through toasts, and userUpdate also rewrites the static user and its saved JSON. On the splash
 * or main screen, back must be pressed twice within the helper's window, and the second press
 * broadcasts exit so every registered screen finishes. Analytics and bug-report hooks follow
 * resume, pause and touch events.
 */
package com.vallavel.szca.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bugtags.library.Bugtags;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.data.Result;
import com.vallavel.szca.android.utils.ExitHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;

/**
 * 所有Activity的父类
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned to this in onCreate and used for intents and the progress HUD, so these helpers
     * need onCreate to have run.
     */
    protected Context context;

    /**
     * 用于监听退出一秒内是否第二次点击退出
     */
    protected ExitHelper exitHelper;

    /**
     * 广播接收器 用于接收退出Activity广播
     */
    protected ExitReceiver exitReceiver;

    /**
     * Preferences file name; the user JSON (USER_KEY) and user id (USER_ID_KEY) are saved and
     * cleared under it.
     */
    public static final String PREF_NAME = "CANYOU";
    public static final String USER_ID_KEY = "userid";
    public static final String USER_KEY = "user";
    public static final String INPUT_KEY = "input";
    public static final String TIP_R_KEY = "isTipR";
    /**
     * 当前用户id
     */
    public static String userId;


    /**
     * 当前用户
     */
    protected static User currentUser;

    /**
     * 用户信息更新成功标志
     */
    public boolean userUpdated = false;

    /**
     * popupwindow
     */
    protected PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        exitReceiver = new ExitReceiver();
        exitHelper = new ExitHelper();
        // Pairs with unregisterReceiver in onDestroy, so each created screen receives the exit
        // broadcast until it is destroyed.
        RegListener();
        // The restored user is static, so the last screen to load or update it sets the value
        // every screen reads.
        loadSavedUser();
    }

    /**
     * 使页面显示返回键
     *
     * @param allow 是否允许
     */
    public void setBackButton(boolean allow) {
        // Needs a support action bar; passing false changes nothing, so it never hides a button
        // already shown.
        if (allow) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Zero elevation drops the bar's shadow so it sits flush with the content.
            actionBar.setElevation(0);
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 清除用户信息
     */
    protected void clearUser() {
        // Each key is removed in its own synchronous commit, and the statics are cleared too, so
        // screens see no user without reloading preferences.
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_KEY).commit();
        sharedPreferences.edit().remove(USER_ID_KEY).commit();
        userId = null;
        currentUser = null;
    }

    /**
     * 消息提示框 以吐司显示
     *
     * @param msg 消息
     */
    @SuppressWarnings("deprecation")
    public void AlertDialog(String title, String msg) {
        // The title is ignored; only msg is shown, as a short toast.
        AlertToast(msg);
    }

    /**
     * 消息提示框
     *
     * @param msg 消息字符串
     */
    @SuppressWarnings("deprecation")
    public void AlertDialog(String msg) {
        // Despite the name, this and the int overload show a short toast using the application
        // context rather than a dialog.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 消息提示框
     *
     * @param resid 消息资源id
     */
    @SuppressWarnings("deprecation")
    public void AlertDialog(int resid) {
        Toast toast = Toast.makeText(getApplicationContext(), resid,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示吐司
     *
     * @param string 吐司内容
     */
    public void AlertToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 显示吐司
     *
     * @param resId 吐司内容在资源配置文件的id
     */
    public void AlertToast(int resId) {
        // The resource is resolved to text first, then toasted for a short time.
        Toast.makeText(getApplicationContext(), getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开Activity
     *
     * @param activity 打开class
     */
    public void goActivity(Class<?> activity) {
        // Uses the context field, so it works only after onCreate.
        Intent localIntent = new Intent();
        localIntent.setClass(context, activity);
        startActivity(localIntent);
    }

    /**
     * 打开Activity并传值
     *
     * @param activity   打开Activity的class
     * @param key        传值key
     * @param serializer 传值－string
     */
    public void goActivity(Class<?> activity, String key, String serializer) {
        // Stored as a String extra that the target reads with getStringExtra(key).
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, serializer);
        startActivity(intent);
    }

    /**
     * 打开Activity并传值
     *
     * @param activity   打开Activity的class
     * @param key        传值key
     * @param serializer 传值－int
     */
    public void goActivity(Class<?> activity, String key, int serializer) {
        // Stored as an int extra; for example, goActivity(AboutActivity.class, "flag", 1) makes
        // AboutActivity load the agreement page.
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, serializer);
        startActivity(intent);
    }

    /**
     * 打开Activity并传值
     *
     * @param activity 打开class
     */
    public void goActivity(Class<?> activity, Bundle bundle) {
        Intent localIntent = new Intent(context, activity);
        // Every entry of bundle is copied into the intent's extras.
        localIntent.putExtras(bundle);
        startActivity(localIntent);
    }

    /**
     * 获取资源文件中id对应字符串
     *
     * @param resid id
     * @return 字符串
     */
    public String getResString(int resid) {
        return getResources().getString(resid);
    }

    /**
     * 返回键监听，从首页第一次点击返回不退出，一秒内再次点击则广播退出
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        String activityName = getLocalClassName();
        // getLocalClassName is relative to the package, hence the "ui." prefix. Only these two
        // screens use the double press to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && (activityName.equals("ui.SplashActivity")
                || activityName.equals("ui.MainActivity"))) {
            // First press: isExit is false, so a hint is toasted and the helper's window starts. A
            // second press inside the window sends the broadcast that each screen's ExitReceiver
            // answers by finishing.
            if (exitHelper.isExit()) {
                sendBroadcast(new Intent(getPackageName()
                        + ".ExitListenerReceiver"));
            } else {
                this.AlertToast(R.string.back_again_for_exit);
                exitHelper.doExitInOneSecond();
            }
            // Back is consumed in both branches, so super never finishes these two screens on its
            // own.
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the system back key.
        onBackPressed();
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session; onPause closes it.
        MobclickAgent.onResume(this);//umeng统计
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go to the bug-report library before normal dispatch, whose result is returned.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate before the screen goes away.
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /**
     * 退出activity的广播接收
     */
    class ExitReceiver extends BroadcastReceiver {
        /**
         * The context given is the activity that registered the receiver, so each registered
         * screen finishes itself.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) context).finish();
        }
    }

    public void RegListener() {
        // The action is the package name plus the same suffix onKeyDown broadcasts, so only that
        // broadcast matches.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(getPackageName()
                + ".ExitListenerReceiver");
        registerReceiver(exitReceiver, localIntentFilter);
    }

    public void keepDialog(final DialogInterface dialog,
                           final boolean keep) {
        try {
            // Writes keep into the private mShowing field declared by the dialog class's direct
            // superclass; if that class has no such field, the exception is only printed and the
            // dialog is unchanged.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 设置mShowing变量，控制对话框是否保持显示
            field.set(dialog, keep);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得验证码
     *
     * @param msn 手机号
     */
    public void getVerificationCode(String msn) {
        try {
            // Asynchronous: the outcome is reported only through toasts. An empty body or the
            // literal "error" counts as failure; otherwise status 0 is success, and any other
            // status shows the server's info text.
            UserApi.getVerificationCode(msn, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    AlertDialog(R.string.loading_error);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (TextUtils.isEmpty(responseString) || responseString.equals("error")) {
                        AlertToast(R.string.login_msn_failed_toast);
                    } else {
                        Result<String> result = JSON.parseObject(
                                responseString, new TypeReference<Result<String>>() {
                                });
                        // A null parse result shows nothing at all.
                        if (result != null) {
                            if (result.getStatus() == 0) {
                                AlertToast(R.string.login_msn_succeed_toast);
                            } else {
                                AlertToast(result.getInfo().toString());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单项用户信息更新
     *
     * @param type 更新项
     * @return userUpdated 用户是否更新成功的标志
     */
    public boolean userUpdate(String type) {
        try {
            // Sends currentUser with type; the progress HUD is shown in onStart and dismissed in
            // onFinish, covering the whole request.
            UserApi.userUpdate(currentUser, type, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    AlertDialog(R.string.loading_error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Result<User> result = JSON.parseObject(
                            responseString, new TypeReference<Result<User>>() {
                            });
                    if (result == null) {
                        AlertToast(R.string.operation_fail);
                        return;
                    }
                    // Replaces and saves the user only on status 0 with non-null data; the info
                    // toast below is shown in every case.
                    if (result.getStatus() == 0) {
                        if (result.getData() != null) {
                            SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                            // Same keys that loadSavedUser and clearUser use, so the updated user
                            // survives a restart and is the one reloaded by new screens.
                            sharedPreferences.edit().putString(USER_ID_KEY, result.getData().getUserId()).commit();
                            currentUser = result.getData();
                            sharedPreferences.edit().putString(USER_KEY, JSON.toJSONString(currentUser)).commit();
                            userUpdated = true;
                        }
                    }
                    AlertToast(result.getInfo().toString());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showHud(getString(R.string.show_hud_update));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissHud();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userUpdated;
    }

    /**
     * Created on demand and set to null on dismiss: repeated showHud calls reuse one HUD and only
     * change its label, while a show after a dismiss builds a new one.
     */
    private KProgressHUD progressHud;

    protected void showHud(String message) {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        progressHud.setLabel(message);
        progressHud.show();
    }

    protected void dismissHud() {
        if (progressHud != null) {
            progressHud.dismiss();
            progressHud = null;
        }
    }


    /**
     * 加载本地保存的用户
     */
    protected void loadSavedUser() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // An empty default means nothing is saved; then the statics keep whatever a screen loaded
        // earlier.
        String user = sharedPreferences.getString(USER_KEY, "");
        if (!TextUtils.isEmpty(user)) {
            // userId is always taken from the parsed user, keeping the two statics consistent.
            currentUser = JSON.parseObject(user, User.class);
            userId = currentUser.getUserId();
        }
    }

}
