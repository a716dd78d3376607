/*
 * Drives a resend button from a CountDownTimer, which the caller must start(). Each tick makes the
 * button unclickable and shows the whole seconds left, and onFinish restores the resend text and
 * clickability.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.vallavel.ivhffh.szca.and.R;

/**
 * 验证码倒计时：计时中按钮不可点击并显示剩余秒数
 */
public class SmsCountDownTimer extends CountDownTimer {
    private Button button;
    private Context context;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(context.getString(R.string.verification_again));
        button.setClickable(true);
    }
}
