/*
 * Password-change screen for the signed-in user: it shows their mobile number, sends an SMS code
 * to it on request, and submits a new password together with that code through
 * UserApi.changePassword. readInputs copies the user id, the mobile number, the trimmed code and
 * the SHA-1 of the typed password into fields. It runs once during setup and again right before
 * each submit, so the values sent are those on screen at confirm time. On a status-0 reply the new
 * hash is stored in currentUser and saved as JSON under USER_KEY before the screen closes.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.Result;
import com.vallavel.szca.android.utils.AppUtils;
import com.vallavel.szca.android.utils.SmsCountDownTimer;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    private SmsCountDownTimer captchaTimer;
    private Button captchaButton;
    private Button confirmButton;
    private TextView userIdText;
    private EditText passwordEdit;
    private EditText captchaEdit;
    private int state;
    private String currentUserId;
    private String phone;
    private String captcha;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initViews();
    }

    private void initViews() {
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        captchaEdit = (EditText) findViewById(R.id.edt_captcha);
        captchaButton = (Button) findViewById(R.id.btn_captcha);
        passwordEdit = (EditText) findViewById(R.id.edt_pw);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        showMobile();
        captchaButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        readInputs();
        setBackButton(true);
        setTitle(R.string.update_password);
        // A 60-second countdown on the captcha button with one tick per second; it is cancelled in
        // onDestroy.
        captchaTimer = new SmsCountDownTimer(60000, 1000, captchaButton, this);
        AppUtils.setButtonEnable(context, captchaEdit, passwordEdit, confirmButton);
    }

    private boolean isCaptchaValid() {
        if (TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
            AlertToast(R.string.smscode_is_empty);
            return false;
        }
        return true;
    }

    /**
     * The trimmed text must be at least 6 characters long, so "abcde" fails. A toast is the only
     * feedback.
     */
    private boolean isPasswordValid() {
        String text = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            AlertToast(R.string.password_is_empty);
            return false;
        } else if (text.length() < 6) {
            AlertToast(R.string.password_length_error);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_captcha:
                // The code is requested and the countdown started only when AppUtils.getPhone
                // accepts the stored mobile number. Focus then moves to the captcha button.
                if (AppUtils.getPhone(context, phone)) {
                    getVerificationCode(phone);
                    captchaTimer.start();
                    captchaButton.setFocusable(true);
                    captchaButton.setFocusableInTouchMode(true);
                    captchaButton.requestFocus();
                    captchaButton.requestFocusFromTouch();
                }
                break;
            case R.id.btn_confirm:
                // The password is checked before the captcha, so when both are invalid only the
                // password toast shows.
                if (isPasswordValid() && isCaptchaValid()) {
                    confirmButton.setTextColor(getResources().getColor(R.color.login_btn_clk));
                    readInputs();
                    changePassword(currentUserId, phone, captcha, password);
                }
                break;
        }
    }

    private void showMobile() {
        userIdText.setText(currentUser.getMobile());
    }

    private void readInputs() {
        currentUserId = currentUser.getUserId();
        phone = currentUser.getMobile();
        captcha = captchaEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        // If hashing throws, the trace is printed and the plain text stays in password.
        try {
            password = AppUtils.sha1(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * password is final because the success callback stores it into currentUser.
     */
    private void changePassword(final String userId, String phone, String captcha, final String password) {
        try {
            UserApi.changePassword(userId, phone, captcha, password, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    AlertToast(R.string.operation_fail);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // A null parse result counts as failure. Otherwise the server's info is always
                    // shown, and only status 0 goes on to save and close.
                    Result<Boolean> result = JSON.parseObject(s, new TypeReference<Result<Boolean>>() {
                    });
                    if (result == null) {
                        AlertToast(R.string.operation_fail);
                        return;
                    }
                    AlertToast(result.getInfo().toString());
                    if (result.getStatus() == 0) {
                        // Keep the stored user in step with the new password
                        currentUser.setPassWord(password);
                        String userStr = JSON.toJSONString(currentUser);
                        getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putString(USER_KEY, userStr).commit();
                        finish();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showHud(getString(R.string.logining));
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
    }

    @Override
    protected void onDestroy() {
        // Cancel the timer so it stops updating the button after the activity is destroyed.
        captchaTimer.cancel();
        super.onDestroy();
    }

}
