/*
 * Registration form that collects a name, a phone number, an SMS verification code and a password
 * typed twice, checks them in order, then sends the user through UserApi.register. The
 * verification button starts a 60-second countdown that disables it and shows the seconds left,
 * and asks the inherited getVerificationCode to send a code to the checked phone. Acceptance of
 * the agreement is read at submit time from a preference that the checkbox listener writes on
 * every change, not from the checkbox itself. A reply with status 0 and data closes the screen, a
 * failed request shows an error dialog, and other replies show a toast.
 */
package com.vallavel.szca.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.Result;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.AppUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox agreementCheckBox;
	private TextView agreementText;
	private EditText complainantNameEdit;
	private EditText phoneEdit;
	private EditText verificationCodeEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button registerButton;
	private Button verificationButton;
	private LinearLayout agreementLayout;
	private LinearLayout verificationLayout;
	private VerificationTimer verificationTimer;
	private String verificationCode;
	private String initialText = "";
	/**
	 * Reused on each register tap, and register rewrites its password before sending.
	 */
	private User user = new User();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}
	
	private void initViews() {
		setBackButton(true);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		complainantNameEdit = (EditText) findViewById(R.id.edt_complainant_name);
		verificationLayout = (LinearLayout) findViewById(R.id.ly_verification);
        verificationCodeEdit = (EditText) findViewById(R.id.edt_verification);
		passwordEdit = (EditText) findViewById(R.id.edt_psw_1);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_psw_2);
		verificationButton = (Button) findViewById(R.id.btn_verification);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		agreementCheckBox = (CheckBox) findViewById(R.id.cb_show);
		agreementText.setText(R.string.show_agreement);
		agreementCheckBox.setText(R.string.accept_agreement);
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Remember whether the agreement has been accepted
				getSharedPreferences(PREF_NAME, MODE_PRIVATE)
						.edit().putBoolean(TIP_R_KEY, isChecked).commit();
			}
		});
		verificationTimer = new VerificationTimer(60000, 1000);
		registerButton = (Button) findViewById(R.id.btn_register);
		verificationButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	/**
	 * Reads the flag that the checkbox listener stores, defaulting to false. Because it is a
	 * preference it outlives this screen, so an earlier acceptance still counts. A failed check
	 * also shows a toast.
	 */
	private boolean isAgreementChecked() {
		if (!getSharedPreferences(PREF_NAME, MODE_PRIVATE)
				.getBoolean(TIP_R_KEY, false)) {
			AlertToast(R.string.tip_accept);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The text is trimmed first, so a name made only of spaces counts as empty and puts an error
	 * on the field.
	 */
	private boolean isNameValid() {
		String inputText = complainantNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(inputText)) {
			complainantNameEdit.setError(getString(R.string.complainant_name_is_empty));
			return false;
		} else return true;
	}

	private boolean isCodeValid() {
		String inputText = verificationCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(inputText)) {
			verificationCodeEdit.setError(getString(R.string.complainant_code_empty));
			return false;
		} else
			return true;
	}

	/**
	 * Length is counted after trimming: " abc12 " has 5 characters and fails the 6-character
	 * minimum.
	 */
	private boolean isPasswordValid() {
		String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			passwordEdit.setError(getString(R.string.password_is_empty));
			return false;
		} else if (password.length() < 6) {
			passwordEdit.setError(getString(R.string.password_length_error));
			return false;
		} else return true;
	}

	private boolean isPasswordConfirmed() {
		String password = passwordEdit.getText().toString().trim();
		String surePwd = confirmPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(surePwd)) {
			confirmPasswordEdit.setError(getString(R.string.second_password_is_empty));
			return false;
		} else if (!password.equals(surePwd)) {
			confirmPasswordEdit.setError(getString(R.string.password_not_correct));
			return false;
		} else return true;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_verification:
				// The countdown starts only when AppUtils.checkPhone accepts the field, and it
				// starts before the code request is sent.
				if (AppUtils.checkPhone(context, phoneEdit)) {
					verificationTimer.start();
					getVerificationCode(phoneEdit.getText().toString().trim());
				}
				break;
			case R.id.tv_agreement:
				intent = new Intent(context, AboutActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				break;
			case R.id.btn_register:
				// && short-circuits, so only the first failing check shows its error and the later
				// checks do not run. The code is checked last.
				if (isNameValid() && AppUtils.checkPhone(context, phoneEdit)
						&& isPasswordValid() && isPasswordConfirmed() && isAgreementChecked()
						&& isCodeValid()) {
					verificationCode = verificationCodeEdit.getText().toString().trim();
					String complainantName = complainantNameEdit.getText().toString().trim();
					String phoneNum = phoneEdit.getText().toString().trim();
					// The value hashed here is the untrimmed text, unlike the one validated above.
					String password = passwordEdit.getText().toString();
					// If hashing throws, the trace is printed and the plain text stays as the
					// password.
					try {
						password = AppUtils.sha1(password);
					} catch (Exception e) {
						e.printStackTrace();
					}
					user.setFullName(complainantName);
					user.setPassWord(password);
					user.setMobile(phoneNum);
					register(user, verificationCode);
				}
				break;
		}
	}

	/**
	 * authCode is sent as its SHA-1 hash. A failed request shows the loading-error dialog, and any
	 * received body goes to onregisterSuccessed. An exception while hashing or sending is only
	 * printed, and the screen stays as it was.
	 */
	private void register(User u, String authCode) {
		try {
			String code = AppUtils.sha1(authCode);
			// The already hashed password is hashed once more before sending
			u.setPassWord(AppUtils.sha1(u.getPassWord().toString().trim()));
			UserApi.register(u, code, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
					AlertDialog(R.string.loading_error);
				}

				@Override
				public void onSuccess(int i, Header[] headers, String s) {
					onregisterSuccessed(s);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onregisterSuccessed(String str) {
		// An empty body and the literal body "error" are both treated as failure without parsing.
		if (!TextUtils.isEmpty(str) && !str.equals("error")) {
			Result<User> result = JSON.parseObject(str, new TypeReference<Result<User>>() {
			});
			// Success needs both status 0 and non-null data; otherwise the server's info text is
			// shown.
			if (result.getData() != null && result.getStatus() == 0) {
				AlertToast(R.string.register_success);
				finish();
			} else {
				AlertToast(result.getInfo().toString());
			}
		} else {
			AlertToast(R.string.register_fail);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancel the countdown so its callbacks stop touching the button once the activity is
		// gone.
		verificationTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press first closes an open inherited popup and is consumed. It reaches the
		// default handling only when no popup is showing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drives the verification button: it is disabled and shows a seconds count while running, then
	 * is re-enabled with the retry label when done.
	 */
	class VerificationTimer extends CountDownTimer {

		public VerificationTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verificationButton.setText(R.string.verification_again);
			verificationButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verificationButton.setClickable(false);
			// Integer division drops the fraction, so 45 300 ms left shows 45.
			verificationButton.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
