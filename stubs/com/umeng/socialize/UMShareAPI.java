/*
 * Plain stand-in for the Umeng social-share SDK's entry point (an outside service that can't be
 * had here): it takes the activity results the app hands on and does nothing with them.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
