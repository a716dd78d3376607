/*
 * Signs a user in by mobile number, using either a password or an SMS code; loginType tracks the
 * mode, 2 for password and 1 for SMS. The mode button swaps which credential field is visible and
 * flips loginType. The code button validates the number, requests a code and starts a 60-second
 * countdown. On login, validateMobile and validateInput fill the mobile and credential fields that
 * doLogin then sends, so they must run first. A successful response stores the user in shared
 * preferences and hands over to the LoginCarrier from the launching intent; the last valid number
 * is saved and prefilled on the next visit.
 */
package com.vallavel.szca.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.Result;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.AppUtils;
import com.vallavel.szca.android.utils.LoginCarrier;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.vallavel.szca.android.utils.SmsCountDownTimer;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText smsCodeEdit;
    private Button loginButton;
    private Button smsLoginButton;
    private Button smsCodeButton;
    private LinearLayout loginDiv;
    private TextInputLayout passwordLayout;
    /**
     * Set by validateMobile as a side effect and read by onClick when it calls doLogin.
     */
    private String mobile;
    /**
     * Set by validateInput from whichever field matches the current mode.
     */
    private String credential;
    private SmsCountDownTimer smsTimer;
    /**
     * Starts at 2, so the screen opens in password mode.
     */
    private int loginType = 2;
    String savedInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        setBackButton(true);

        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        passwordEdit = (EditText) findViewById(R.id.edt_login_password);
        smsCodeEdit = (EditText) findViewById(R.id.edt_login_password_sms);
        loginButton = (Button) findViewById(R.id.btn_login);
        smsLoginButton = (Button) findViewById(R.id.btn_sms_login);
        smsCodeButton = (Button) findViewById(R.id.btn_sms_code);
        loginDiv = (LinearLayout) findViewById(R.id.login_div);
        passwordLayout = (TextInputLayout) findViewById(R.id.tl_password);
        // Prefills the number saved on an earlier visit; it is empty on first use because of the
        // default in getSavedInput.
        savedInput = getSavedInput();
        mobileEdit.setText(savedInput);
        loginButton.setOnClickListener(this);
        smsLoginButton.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        // Counts down 60 seconds in 1-second ticks and is given the code button to update.
        smsTimer = new SmsCountDownTimer(60*1000, 1000,smsCodeButton,context);
        // Ties the login button's enabled state to the mobile and password fields through
        // AppUtils.
        AppUtils.setButtonEnable(context,mobileEdit,passwordEdit,loginButton);
    }

    /**
     * 验证手机
     * @return
     *   true,false
     */
    private boolean validateMobile(){
        // Stores the trimmed number in the mobile field so later steps reuse it instead of
        // re-reading the view.
        mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)){
            AlertDialog(R.string.complainant_phone_is_empty);
            return false;
        } else if (!Pattern.compile("1[0-9]{10}").matcher(mobile).matches() ) {
            AlertDialog(R.string.login_right_number);
            return false;
        }else {
            return true;
        }
    }
    /**
     * 验证登陆信息
     * @param pwdSmsEdit
     *    EditText
     * @return
     *    true,false
     */
    private boolean validateInput(EditText pwdSmsEdit){
        credential = pwdSmsEdit.getText().toString().trim();
        // Password mode needs at least 6 characters, while SMS mode needs exactly 6, so a 5- or
        // 7-character code is rejected.
        if (loginType == 2){
            if (TextUtils.isEmpty(credential)){
                AlertDialog(R.string.password_is_empty);
                return false;
            } else if (credential.length() < 6){
                AlertDialog(R.string.password_length_error);
                return false;
            }else {
                return true;
            }
        } else {
            if (TextUtils.isEmpty(credential)){
                AlertDialog(R.string.smscode_is_empty);
                return false;
            } else if (credential.length() != 6){
                AlertDialog(R.string.sms_length_error);
                return false;
            }else {
                return true;
            }
        }
    }

    private void doLogin(String mobile, String credential, int loginType){
        // Only passwords are passed through AppUtils.sha1 before sending; SMS codes are sent as
        // typed.
        if (loginType == 2){
            try {
                credential = AppUtils.sha1(credential);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UserApi.login(mobile, credential, loginType, new TextHttpResponseHandler() {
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

           @Override
           public void onSuccess(int i, Header[] headers, String s) {
               Result<User> userResult = JSON.parseObject(s, new TypeReference<Result<User>>(){});
               // A null parse result shows a generic failure toast and stops before any status is
               // read.
               if (userResult == null) {
                   AlertToast(R.string.operation_fail);
                   return;
               }
               if (userResult.getStatus() == 0){
                   currentUser = userResult.getData();
                   userId = currentUser.getUserId();
                   // Writes both the id and the whole user, as JSON, under the shared keys; each
                   // edit is committed on its own.
                   SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                   sharedPreferences.edit().putString(USER_ID_KEY, userId).commit();
                   sharedPreferences.edit().putString(USER_KEY, JSON.toJSONString(currentUser)).commit();
                   // The carrier comes from the intent that opened this screen; it is invoked with
                   // this activity before the screen closes.
                   LoginCarrier loginCarrier = getIntent().getParcelableExtra(LoginInterceptor.EXTRA_CARRIER);
                   loginCarrier.invoke(LoginActivity.this);
                   finish();
               }
               // This line runs on success and failure alike, so the server's info message is
               // shown either way.
               AlertToast(userResult.getInfo().toString());
           }

           @Override
           public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
               AlertDialog(R.string.loading_error);
           }
       });
    }
    public void saveInput(String input){
        // commit() writes synchronously, and the stored value is what getSavedInput returns next
        // time.
        getSharedPreferences(PREF_NAME,  Context.MODE_PRIVATE).edit().putString(INPUT_KEY, input).commit();
    }

    protected String getSavedInput(){
        return getSharedPreferences(PREF_NAME, MODE_PRIVATE).getString(INPUT_KEY, "");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sms_code:
                if (validateMobile()){
                    // Re-reads and trims the field, giving the same value validateMobile just
                    // checked; getVerificationCode is inherited.
                    getVerificationCode(mobileEdit.getText().toString().trim());
                    // The countdown starts right after the request is issued, without waiting for
                    // its outcome.
                    smsTimer.start();
                    // Moves focus to the code field so the user can type the code at once.
                    smsCodeEdit.setFocusable(true);
                    smsCodeEdit.setFocusableInTouchMode(true);
                    smsCodeEdit.requestFocus();
                    smsCodeEdit.requestFocusFromTouch();
                }
                break;
            case R.id.btn_login:
                if (validateMobile()){
                    // validateInput must run before doLogin because it sets credential, which
                    // doLogin reads.
                    if (loginType == 2){
                        if (validateInput(passwordEdit)){
                            doLogin(mobile,credential,loginType);
                        }
                    } else {
                        if (validateInput(smsCodeEdit)){
                            doLogin(mobile,credential,loginType);
                        }
                    }
                    // The number is saved once it is valid, even when the credential check fails.
                    saveInput(mobile);
                }
                break;
            case R.id.btn_sms_login:
                // The current number is saved before the mode switch, so it survives even though
                // the other field is cleared.
                saveInput(mobileEdit.getText().toString().trim());
                // Switching to SMS mode shows the code area and hides and clears the password. It
                // also disables login and rebinds the enable check to the code field.
                if (loginType == 2){
                    loginDiv.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    passwordEdit.setText("");
                    loginButton.setEnabled(false);
                    AppUtils.setButtonEnable(context,mobileEdit,smsCodeEdit,loginButton);
                    loginType = 1;
                    smsLoginButton.setText(R.string.password_login);
                }
                else if (loginType == 1){
                    smsTimer.cancel();
                    loginDiv.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    smsCodeEdit.setText("");
                    loginButton.setEnabled(false);
                    loginType = 2;
                    smsLoginButton.setText(R.string.sms_login);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks do not reach the button after the activity is gone.
        smsTimer.cancel();
        super.onDestroy();
    }
}
