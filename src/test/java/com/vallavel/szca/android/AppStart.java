package com.vallavel.szca.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import server.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: does the host's part (Android here is Robolectric). It launches SplashActivity,
 * lets the 3-second splash run out, and prints the screen that opened and the titles of its tiles.
 * The app's account requests go to the account server stand-in, started here on a free port.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer(0);
        UserApi.baseUrl = "http://127.0.0.1:" + server.getPort();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Splash closed: " + splash.isFinishing() + "; opened: " + screen.getClass().getSimpleName());
        RecyclerView tiles = (RecyclerView) screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            CharSequence title = ((TextView) tiles.getChildAt(i).findViewById(R.id.tv_title)).getText();
            if (title.length() > 0) {
                System.out.println("tile " + i + ": " + title);
            }
        }
        server.stop();
    }
}
