/*
 * Screen for changing the signed-in user's mobile number. The user enters a number and asks for an
 * SMS code, then confirms with that code. Both buttons check the number first. The code button
 * then calls getVerificationCode and starts a countdown on itself. The confirm button also needs a
 * six-character code, then stores the number on currentUser and calls userUpdate with the code.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.utils.AppUtils;
import com.vallavel.szca.android.utils.SmsCountDownTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改手机号码界面
 */
public class UpdateTelActivity extends BaseActivity implements View.OnClickListener {

	private EditText smsCodeEdit;//验证码
	private EditText mobileEdit;//手机号码
	private Button smsCodeButton;
	private Button confirmButton;
	private TextView tipView;
	/**
	 * Set by checkMobile on every call, so after a successful check it holds the trimmed number
	 * that was just validated.
	 */
	private String mobile;
	private String smsCode;
	private SmsCountDownTimer smsTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_tel);
		initViews();
	}


	private void initViews() {
		setBackButton(true);
		setTitle(R.string.change_mobile);
		mobileEdit = (EditText)findViewById(R.id.edt_mobile);
		smsCodeButton = (Button) findViewById(R.id.btn_sms_code);
		confirmButton = (Button) findViewById(R.id.btn_login);
		smsCodeEdit = (EditText) findViewById(R.id.edt_login_password);

		confirmButton.setOnClickListener(this);
		smsCodeButton.setOnClickListener(this);

		// Runs for 60000 ms in 1000 ms steps, so 60 one-second ticks, and is given the code button
		// to drive.
		smsTimer = new SmsCountDownTimer(60000L, 1000L, smsCodeButton, this);
		AppUtils.setButtonEnable(context, mobileEdit, smsCodeEdit, confirmButton);//设置确定按钮可用不可用
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_code:
			// When the check fails, a dialog is shown and neither the code request nor the
			// countdown starts.
			if (checkMobile()) {
				getVerificationCode(mobileEdit.getText().toString().trim());
				smsTimer.start();
			}
			break;
		case R.id.btn_login:
			if (checkMobile()) {
				// The nesting checks the number first and only then the code, so one tap shows at
				// most one error dialog.
				if (checkSmsCode()) {
					// Uses the field filled by checkMobile just above, not a fresh read of the
					// edit box.
					currentUser.setMobile(mobile);
					userUpdate(smsCodeEdit.getText().toString().trim());
				}
			}
			break;
		}
	}


	private boolean checkSmsCode() {
		boolean canUpdate = false;
		smsCode = smsCodeEdit.getText().toString().trim();
		// Empty input is tested before length so it gets its own message; "12345" fails with
		// length 5, and any six characters pass because digits are not enforced.
		if (TextUtils.isEmpty(smsCode)) {
			AlertDialog(R.string.smscode_is_empty);
		} else if (smsCode.length() != 6) {
			AlertDialog(R.string.sms_length_error);
		} else
			canUpdate = true;
		return canUpdate;
	}

	private boolean checkMobile() {
		boolean canUpdate = false;
		mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			AlertDialog(R.string.complainant_phone_is_empty);
		} else {
			// Because of matches(), the whole trimmed text must be a '1' followed by ten digits,
			// 11 characters in all; a number with a "+86" prefix or spaces inside fails.
			Pattern pattern = Pattern.compile("1[0-9]{10}");
			Matcher matcher = pattern.matcher(mobile);
			if (!matcher.matches()) {
				AlertDialog(R.string.login_right_number);
			} else
				canUpdate = true;
		}
		return canUpdate;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown that onClick may have started before the screen goes away.
		smsTimer.cancel();
		super.onDestroy();
	}

}
