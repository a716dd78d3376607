/*
 * Plain stand-in for the Bugtags bug-report SDK (an outside service that can't be had here): it
 * takes the app's calls and does nothing behind them.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
