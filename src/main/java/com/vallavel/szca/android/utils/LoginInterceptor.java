/*
 * Puts a login check in front of a navigation. interceptor ignores a null or empty action and
 * starts the target directly when userId is non-empty. Otherwise it opens the login screen,
 * LoginActivity unless the caller supplies an intent, and attaches a LoginCarrier under
 * EXTRA_CARRIER so the target can be started after login.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallavel.szca.android.ui.BaseActivity;
import com.vallavel.szca.android.ui.LoginActivity;

public class LoginInterceptor extends BaseActivity {
	/**
	 * Intent extra key under which the pending LoginCarrier travels to the login screen.
	 */
	public static final String EXTRA_CARRIER = "INTERCEPTOR_INVOKER";
	public static void interceptor(Context context, String action, Bundle extras) {
		interceptor(context, action, extras, null);
	}
	public static void interceptor(Context context, String action, Bundle extras, Intent loginIntent) {
		if (action == null || action.length() <= 0) {
			return;
		}
		LoginCarrier carrier = new LoginCarrier(action, extras);
		if (isLoggedIn()) {
			carrier.invoke(context);
		} else {
			if (loginIntent == null) {
				loginIntent = new Intent(context, LoginActivity.class);
			}
			startCarrier(context, carrier, loginIntent);
		}
	}

	private static boolean isLoggedIn() {
		// Login state is only whether the static userId, reached through BaseActivity, is
		// non-empty.
		return !TextUtils.isEmpty(userId);
	}

	private static void startCarrier(Context context, LoginCarrier carrier, Intent loginIntent) {
		// A caller-supplied login intent is changed in place; it gets the same two flags that
		// LoginCarrier.invoke uses.
		loginIntent.putExtra(EXTRA_CARRIER, carrier);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(loginIntent);
	}

}
