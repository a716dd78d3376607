/*
 * Robolectric tests for the home screen, MainActivity, and, in the last test, for every activity
 * the app's manifest declares. Before each test the static login state on BaseActivity is cleared
 * and a fresh MainActivity is fully set up, so no test depends on the order the tests run in.
 * Tests act through taps, menu clicks, key presses or direct callback calls. They then read
 * started intents, toasts, dialogs and broadcasts through Robolectric shadows and the TestHelper
 * statics, and they advance the main looper's clock wherever timing matters, as with banner
 * auto-play and the double back press.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.vallavel.szca.android.TestHelper.app;
import static com.vallavel.szca.android.TestHelper.idleUntil;
import static com.vallavel.szca.android.TestHelper.nextScreen;
import static com.vallavel.szca.android.TestHelper.string;
import static com.vallavel.szca.android.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void logOut() {
        // userId and currentUser are statics that outlive any one activity, so they are nulled
        // before setup(), which runs create, start and resume.
        BaseActivity.userId = null;
        BaseActivity.currentUser = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void tilesOpenTheirScreensAndGatedOnesAskForLogin() throws Exception {
        // Only the first permission in the last request is compared; the home screen is expected
        // to ask for phone state as soon as it starts.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        assertEquals(9, grid.getChildCount());
        // Expected screen per tile index while logged out: LoginActivity at 3 and 5 marks the
        // tiles gated behind login, and null means nextScreen is expected to report no started
        // screen.
        Class<?>[] expected = {MerchantList.class, ExposureActivity.class, QualityActivity.class,
                LoginActivity.class, NPSActivity.class, LoginActivity.class, null, null, null};
        for (int i = 0; i < expected.length; i++) {
            tap(grid.getChildAt(i));
            assertEquals("tile " + i, expected[i], nextScreen(main));
        }
        // Tile 5 is checked by its title text because its login gate is opened again below.
        assertEquals("骚扰电话举报", ((TextView) grid.getChildAt(5).findViewById(R.id.tv_title)).getText());

        // A non-null userId is all the gated tiles check here: tile 3 now opens the complaints
        // list and tile 5 its own screen, instead of the login screen.
        BaseActivity.userId = "1";
        tap(grid.getChildAt(3));
        assertEquals(MyComplaintsListActivity.class, nextScreen(main));
        tap(grid.getChildAt(5));
        assertEquals(CrankCallActivity.class, nextScreen(main));
    }

    @Test
    public void menuOpensMessagesAccountAndSettings() throws Exception {
        // Posted main-looper work is run first so the toolbar menu is populated before its items
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals(string(R.string.sys_reset), menu.findItem(R.id.action_set).getTitle());
        shadowOf(main).clickMenuItem(R.id.action_message);
        assertEquals(SystemMsgActivity.class, nextScreen(main));
        shadowOf(main).clickMenuItem(R.id.action_account);
        // The account item is expected to route through login: the intent targets LoginActivity
        // and carries a LoginCarrier whose action names MineActivity.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MineActivity.class.getName(), login.<com.vallavel.szca.android.utils.LoginCarrier>
                getParcelableExtra(LoginInterceptor.EXTRA_CARRIER).action);
        shadowOf(main).clickMenuItem(R.id.action_set);
        assertEquals(SettingsActivity.class, nextScreen(main));
    }

    @Test
    public void bannerPlaysItsThreeImagesAndOpensTheFirstTwoLinks() throws Exception {
        final Banner banner = (Banner) main.findViewById(R.id.banner);
        // Clicks are only meaningful once the first banner child shows a drawable, so the looper
        // is idled until then.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) banner.getChildAt(0)).getDrawable() != null;
            }
        });
        // Intents started during setup are cleared so the next one read comes from the click.
        shadowOf(main).clearNextStartedActivities();
        banner.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://s.tianxiaxinyong.com/"));
        // Each 2-second step advances auto-play one image: the click at image 0 opens the first
        // link, at image 1 the second link, and at image 2 nothing.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        banner.performClick();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.szcredit",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        banner.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once paused and stopped, 10 seconds would be five steps if auto-play still ran; after
        // start() a single 2-second step moves from the third image back to the first.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        banner.performClick();
        assertNull("auto-play stops with the screen", shadowOf(main).getNextStartedActivity());
        controller.start();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        banner.performClick();
        assertTrue("and wraps to the first image", shadowOf(main).getNextStartedActivity().getDataString()
                .startsWith("https://s.tianxiaxinyong.com/"));
    }

    @Test
    public void shareChoiceComesBackToTheListener() {
        main.findViewById(R.id.iv_share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The share panel must offer exactly two choices; choosing index 1 is expected to toast
        // the platform name the listener received followed by the success string.
        assertEquals(2, panel.getListView().getCount());
        shadowOf(panel).clickOnItem(1);
        assertEquals("WEIXIN_CIRCLE" + string(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackWithinASecondFinishesEveryScreen() {
        // A second live screen shows that the exit broadcast finishes every registered screen, not
        // only the home one.
        TempActivity other = Robolectric.buildActivity(TempActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only toasts.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(string(R.string.back_again_for_exit), ShadowToast.getTextOfLatestToast());
        // 1.5 s later the press counts as a new first press, giving a second toast and no
        // broadcast; a press 0.5 s after that falls inside the window and sends the exit
        // broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("a press after the second is over only toasts again", 2, ShadowToast.shownToastCount());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent exit = shadowOf(app()).getBroadcastIntents().get(0);
        // Android hands each receiver the screen that registered it; Robolectric hands it the
        // sender's context, so the delivery to each registered receiver is done here.
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(exit.getAction())) {
                registered++;
            }
        }
        // Two receivers are expected for the exit action, one registered by main and one by other.
        assertEquals(2, registered);
        main.exitReceiver.onReceive(main, exit);
        other.exitReceiver.onReceive(other, exit);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void savedUserCheckKeepsAMatchOnlyAndLogsOutOtherwise() {
        // Each answer is fed to a freshly restored user 3 with password p1: a matching password
        // with a new name, a changed password, non-JSON text, and an empty string.
        String saved = "{\"userId\":\"3\",\"fullName\":\"王五\",\"passWord\":\"p1\"}";
        for (String answer : Arrays.asList("{\"userId\":\"3\",\"fullName\":\"王小五\",\"passWord\":\"p1\"}",
                "{\"userId\":\"3\",\"passWord\":\"p2\"}", "error", "")) {
            BaseActivity.currentUser = com.alibaba.fastjson.JSON.parseObject(saved, User.class);
            BaseActivity.userId = "3";
            main.onSuccessed(answer);
            // Only an answer carrying the same password keeps the login, replacing the name in
            // memory and in the "user" entry of the CANYOU preferences; every other answer clears
            // currentUser and leaves userId as an empty string, not null.
            if (answer.contains("p1")) {
                assertEquals("王小五", BaseActivity.currentUser.getFullName());
                assertTrue(app().getSharedPreferences("CANYOU", 0).getString("user", "").contains("王小五"));
            } else {
                assertNull(answer, BaseActivity.currentUser);
                assertEquals(answer, "", BaseActivity.userId);
            }
        }
    }

    @Test
    public void everyDeclaredScreenStartsWithItsLayoutAndTitle() throws Exception {
        // Every screen is built with a current user holding a mobile number already in place.
        BaseActivity.currentUser = new User();
        BaseActivity.currentUser.setMobile("13800000001");
        ActivityInfo[] screens = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must declare 22 activities, so adding or removing a screen changes this
        // count.
        assertEquals(22, screens.length);
        for (ActivityInfo info : screens) {
            android.app.Activity screen = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(android.app.Activity.class)).setup().get();
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            // Each screen needs exactly one view under the content root and a non-empty title; web
            // screens other than AboutActivity must have loaded a URL that starts with http, which
            // covers https.
            assertEquals(info.name, 1, content.getChildCount());
            assertFalse(info.name, String.valueOf(screen.getTitle()).isEmpty());
            if (screen instanceof BaseWebActivity && !(screen instanceof AboutActivity)) {
                assertTrue(info.name, shadowOf(((BaseWebActivity) screen).webView).getLastLoadedUrl().startsWith("http"));
            }
            // TempActivity is the placeholder screen, with a fixed title and the temp string as
            // its only text.
            if (screen instanceof TempActivity) {
                assertEquals("栏目建设中", screen.getTitle());
                assertEquals(string(R.string.temp), ((TextView) content.getChildAt(0)).getText());
            }
        }
    }
}
