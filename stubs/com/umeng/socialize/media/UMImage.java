/*
 * Stand-in for the Umeng social-share SDK's image (an outside service that can't be had here).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
