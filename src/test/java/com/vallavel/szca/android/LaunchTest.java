/*
 * Robolectric tests of the splash screen. The first test seeds a saved user in the CANYOU
 * preferences and checks that it is read on create. It also checks that MainActivity starts, and
 * the splash finishes, only once three seconds of main-looper time pass. The second test feeds
 * version answers to onFinishLoadData. Status 0 goes to MainActivity, status 1 shows the update
 * notice, whose buttons open the download Uri or MainActivity, and null shows a network error
 * toast.
 */
package com.vallavel.szca.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.ui.MainActivity;
import com.vallavel.szca.android.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.vallavel.szca.android.TestHelper.app;
import static com.vallavel.szca.android.TestHelper.nextScreen;
import static com.vallavel.szca.android.TestHelper.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashReadsTheSavedUserAndOpensMainAfterThreeSeconds() throws Exception {
        // commit() writes synchronously, so the user is on disk before the splash reads
        // preferences during create.
        app().getSharedPreferences("CANYOU", 0).edit()
                .putString("user", "{\"userId\":\"7\",\"mobile\":\"13800000007\"}").commit();
        // Not made visible: Robolectric would play the 3-second fade-in at once, and the wait with it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        assertEquals("13800000007", splash.storedUser.getMobile());
        // At zero elapsed time nothing has started yet, which shows the move to MainActivity is
        // delayed.
        assertNull(nextScreen(splash));
        // Advances the main looper's clock by three seconds, which runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class, nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateNoticeOpensMainOrTheDownload() throws Exception {
        // Only created: the version answers below are fed straight into onFinishLoadData.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The splash's own 3-second move to MainActivity runs out first, so it can't be taken for an answer.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Empties the recorded intents, so the next check sees only what the status 0 answer
        // starts.
        shadowOf(splash).clearNextStartedActivities();
        splash.onFinishLoadData("{\"status\":0}");
        assertEquals(MainActivity.class, nextScreen(splash));

        splash.onFinishLoadData("{\"status\":1}");
        // Each status 1 answer builds a new dialog, and getLatestAlertDialog returns the newest.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.update_notice), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button's click reaches its listener through a posted message, so the looper
        // must run before the intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Pins the exact download Uri: baseUrl followed by the path the splash gives
        // UpdateManager.
        assertEquals(UserApi.baseUrl + "/Download.aspx?type=1", download.getDataString());

        splash.onFinishLoadData("{\"status\":1}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class, nextScreen(splash));

        // A null body must end in the network_error toast rather than an exception.
        splash.onFinishLoadData(null);
        assertEquals(string(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
