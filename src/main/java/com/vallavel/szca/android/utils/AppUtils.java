/*
 * Static helpers shared by the screens. They cover a lowercase hex SHA-1 digest, the starting
 * RequestParams for every UserApi call, and a phone check that shows its own error toast. They
 * also hold a watcher that enables a button only while two fields are non-empty, and the app
 * version read from PackageManager.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.vallavel.ivhffh.szca.and.R;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * @return 字符串的 SHA-1 摘要（小写十六进制）
     */
    public static String sha1(String text) throws Exception {
        // Hashing the UTF-8 bytes gives the same digest whatever the device's default charset. The
        // 20 digest bytes become 40 hex characters.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero, so byte 0x0a gives "0a". A negative byte prints
            // unsigned, so -1 gives "ff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * @return 每个请求的基础参数
     */
    public static RequestParams getBaseParams() {
        // Each call returns a new object, so fields put for one request never show up in another.
        return new RequestParams();
    }

    /**
     * 检查输入框中的手机号码，不正确时提示
     */
    public static boolean checkPhone(Context context, EditText phoneEdit) {
        return getPhone(context, phoneEdit.getText().toString().trim());
    }

    /**
     * 检查手机号码，不正确时提示
     */
    public static boolean getPhone(Context context, String phone) {
        // Empty and malformed input get different toasts. The tests expect "" to give
        // complainant_phone_is_empty and the ten-digit 1380000000 to give login_right_number.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.complainant_phone_is_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Pattern.compile("1[0-9]{10}").matcher(phone).matches()) {
            Toast.makeText(context, R.string.login_right_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 两个输入框都有内容时按钮才可用
     */
    public static void setButtonEnable(Context context, final EditText first, final EditText second, final Button button) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so an edit in either re-checks both lengths.
                button.setEnabled(first.length() > 0 && second.length() > 0);
            }
        };
        first.addTextChangedListener(watcher);
        second.addTextChangedListener(watcher);
        // Also applied once now, because the watcher fires only on later edits and the button must
        // start in the right state.
        button.setEnabled(first.length() > 0 && second.length() > 0);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the app's own package is not found, these fall back to "" and 0 instead of throwing.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
