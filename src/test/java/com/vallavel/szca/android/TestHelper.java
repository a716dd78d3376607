package com.vallavel.szca.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: idling the main looper, taps, toasts and following started screens.
 */
public class TestHelper {

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Idles until a toast with this text has been shown. */
    public static void waitToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A tap at the centre of a child, sent to its parent as a person's finger would. */
    public static void tap(View child) {
        View parent = (View) child.getParent();
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The class of the app's screen that the intent resolves to through the manifest, or null. */
    public static Class<?> screen(Intent intent) throws Exception {
        ResolveInfo info = intent == null ? null : app().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : Class.forName(info.activityInfo.name);
    }

    /** The screen that the activity started last, taken off its list. */
    public static Class<?> nextScreen(Activity activity) throws Exception {
        return screen(shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the screen that the intent resolves to, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity(screen(intent).asSubclass(Activity.class), intent).setup().get();
    }
}
