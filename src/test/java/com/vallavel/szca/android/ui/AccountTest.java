/*
 * Robolectric tests that drive the account screens end to end. They cover password and SMS login,
 * registration, the account list, changing mobile and password, and feedback. Every typed field
 * and click goes through UserApi's HTTP client to an AccountServer on a free local port. The tests
 * seed and inspect that server's users, codes and feedback collections. Before each test,
 * startServer resets BaseActivity's static login state and stores user 1, and stopServer closes
 * the port afterwards. Answers arrive on background threads, so each check that follows a request
 * waits through idleUntil-based helpers that keep running the main looper.
 */
package com.vallavel.szca.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.AppUtils;
import com.vallavel.szca.android.utils.LoginCarrier;
import com.vallavel.szca.android.utils.LoginInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;
import server.AccountServer;

import static com.vallavel.szca.android.TestHelper.app;
import static com.vallavel.szca.android.TestHelper.idleUntil;
import static com.vallavel.szca.android.TestHelper.nextScreen;
import static com.vallavel.szca.android.TestHelper.open;
import static com.vallavel.szca.android.TestHelper.screen;
import static com.vallavel.szca.android.TestHelper.string;
import static com.vallavel.szca.android.TestHelper.tap;
import static com.vallavel.szca.android.TestHelper.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens, each through UserApi to the account server stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Eleven digits starting with 1, so it passes AppUtils.getPhone.
     */
    private static final String MOBILE = "13800000001";
    /**
     * A new server for each test, so users, codes and feedback never carry over between tests.
     */
    private AccountServer server;
    /**
     * The same map object the server stores as user 1, so later user.put calls change the server's
     * record too.
     */
    private Map<String, String> user;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports it for baseUrl.
        server = new AccountServer(0);
        UserApi.baseUrl = "http://127.0.0.1:" + server.getPort();
        // These statics outlive each test's activities, so they are cleared so that every test
        // starts logged out.
        BaseActivity.userId = null;
        BaseActivity.currentUser = null;
        user = new LinkedHashMap<>();
        user.put("userId", "1");
        user.put("fullName", "张三");
        user.put("mobile", MOBILE);
        // Stored as SHA-1 applied twice to the plain password, the same form the registration test
        // later expects the server to hold for a new account.
        user.put("passWord", AppUtils.sha1(AppUtils.sha1("secret1")));
        server.users.put("1", user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setText fires the screens' TextWatchers just as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick calls the listener directly and skips touch dispatch; tap is used for
        // RecyclerView rows instead.
        activity.findViewById(id).performClick();
    }

    /** Each case types the two fields, presses the button and expects the toast (a string id). */
    private static void checkToasts(Activity activity, int first, int second, int button, Object[][] cases) {
        // Rows run in order on one screen, each overwriting both fields. Only the latest toast is
        // read, so every row must produce a toast of its own.
        for (Object[] c : cases) {
            type(activity, first, (String) c[0]);
            type(activity, second, (String) c[1]);
            click(activity, button);
            assertEquals(string((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Polls until finish() has been called, within idleUntil's ten-second limit.
     */
    private static void waitFinish(final Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Returns the code the server issued for this mobile, so the test can type exactly what the
     * server will accept.
     */
    private String waitCode(final String mobile) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the success toast as well ensures the app has handled the answer,
                // not just that the server stored a code.
                return server.codes.containsKey(mobile) && ShadowToast.showedToast(string(R.string.login_msn_succeed_toast));
            }
        });
        return server.codes.get(mobile);
    }

    /**
     * Logs in without the login screen. A JSON round trip turns the seeded map into a User,
     * because their field names match.
     */
    private void logIn() {
        BaseActivity.currentUser = JSON.parseObject(JSON.toJSONString(user), User.class);
        BaseActivity.userId = "1";
    }

    /**
     * Builds the intent the way LoginInterceptor would; in these tests the carrier's action is the
     * class name of the screen to open after login.
     */
    private static Intent loginFor(String action) {
        return new Intent(app(), LoginActivity.class)
                .putExtra(LoginInterceptor.EXTRA_CARRIER, new LoginCarrier(action, null));
    }

    @Test
    public void passwordLoginThroughTheGateOpensTheGatedScreen() throws Exception {
        // setup() runs create through resume and lays out the grid, so its children exist for tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sixth tile needs a login; tapped while logged out it starts LoginActivity, which
        // open() then builds.
        tap(((RecyclerView) main.findViewById(R.id.recyclerview)).getChildAt(5));
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        type(login, R.id.edt_mobile, MOBILE);
        type(login, R.id.edt_login_password, "secret2");
        click(login, R.id.btn_login);
        // The server's wrong-password text is shown as sent, and the login screen stays open.
        waitToast("密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.edt_login_password, "secret1");
        click(login, R.id.btn_login);
        waitFinish(login);
        // After login, the screen the tile asked for is started.
        assertEquals(CrankCallActivity.class, nextScreen(login));
        assertEquals("1", BaseActivity.userId);
        // A successful login saves the user JSON under user and the typed mobile under input in
        // the CANYOU preferences.
        assertTrue(app().getSharedPreferences("CANYOU", 0).getString("user", "").contains(MOBILE));
        assertEquals(MOBILE, app().getSharedPreferences("CANYOU", 0).getString("input", ""));
    }

    @Test
    public void smsLoginSendsACodeCountsDownAndLogsIn() throws Exception {
        LoginActivity login = open(loginFor(MineActivity.class.getName()));
        // Switches to SMS mode: the code area shows and the password field hides.
        click(login, R.id.btn_sms_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_div).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tl_password).getVisibility());
        type(login, R.id.edt_mobile, MOBILE);
        click(login, R.id.btn_sms_code);
        String code = waitCode(MOBILE);
        Button codeButton = (Button) login.findViewById(R.id.btn_sms_code);
        // The countdown has begun, so the button shows seconds and refuses clicks.
        assertTrue(codeButton.getText().toString().endsWith("秒"));
        assertFalse(codeButton.isClickable());

        type(login, R.id.edt_login_password_sms, code);
        click(login, R.id.btn_login);
        waitFinish(login);
        // The carrier's target, MineActivity, opens, and currentUser comes from the server's
        // record.
        assertEquals(MineActivity.class, nextScreen(login));
        assertEquals("张三", BaseActivity.currentUser.getFullName());
    }

    @Test
    public void registerWithACodeCreatesTheUserAndTheServerAnswerIsToasted() throws Exception {
        // With no users, the new account is expected under id 1, which the password check below
        // reads.
        server.users.clear();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_agreement);
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(AboutActivity.class, screen(agreement));
        // The agreement link opens AboutActivity with flag 1, while settings opens it with 0.
        assertEquals(1, agreement.getIntExtra("flag", 0));

        type(register, R.id.edt_complainant_name, "李四");
        type(register, R.id.edt_phone, MOBILE);
        click(register, R.id.btn_verification);
        String code = waitCode(MOBILE);
        type(register, R.id.edt_verification, code);
        type(register, R.id.edt_psw_1, "secret9");
        type(register, R.id.edt_psw_2, "secret9");
        click(register, R.id.cb_show);
        click(register, R.id.btn_register);
        waitToast(string(R.string.register_success));
        assertTrue(register.isFinishing());
        // The server holds the typed password hashed twice, the same form startServer seeds.
        assertEquals(AppUtils.sha1(AppUtils.sha1("secret9")), server.users.get("1").get("passWord"));

        // A second registration with the same mobile must show the server's duplicate-number
        // message unchanged.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.edt_complainant_name, "李四");
        type(again, R.id.edt_phone, MOBILE);
        type(again, R.id.edt_verification, code);
        type(again, R.id.edt_psw_1, "secret9");
        type(again, R.id.edt_psw_2, "secret9");
        click(again, R.id.btn_register);
        waitToast("该手机号码已注册");
    }

    @Test
    public void accountShowsTheUserSavesAnEditedNameAndLogsOut() throws Exception {
        logIn();
        // Added after logIn copied the map, so only the server's record has cardId. The saved user
        // containing 440300 later shows that the update answer was stored.
        user.put("cardId", "440300");
        user.put("email", "zs@example.com");
        // Set on both sides so the third row can show the email.
        BaseActivity.currentUser.setEmail("zs@example.com");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
        // Right-hand texts of the first four rows: name, mobile, email, and an empty fourth row
        // that opens the password screen.
        String[] shown = {"张三", MOBILE, "zs@example.com", ""};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_mine_item_right)).getText().toString());
        }
        // Row 1 opens the mobile screen and row 3 the password screen; nextScreen takes each
        // intent off the list.
        tap(list.getChildAt(1));
        assertEquals(UpdateTelActivity.class, nextScreen(mine));
        tap(list.getChildAt(3));
        assertEquals(UpdatePwdActivity.class, nextScreen(mine));

        // Row 0 opens an edit dialog whose only view is an EditText prefilled with the name;
        // showing it needs a looper pass.
        tap(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(edit).getView();
        assertEquals("张三", field.getText().toString());
        field.setText("王五");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("修改成功");
        // The last dialog shown must be the progress HUD rather than the edit dialog, and it must
        // have closed once the answer arrived.
        Dialog hud = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertFalse("the HUD was shown while the request ran, and closed", hud instanceof AlertDialog || hud.isShowing());
        assertEquals("王五", server.users.get("1").get("fullName"));
        assertTrue(app().getSharedPreferences("CANYOU", 0).getString("user", "").contains("440300"));
        // The row is refreshed in place, without recreating the screen.
        assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.tv_mine_item_right)).getText().toString());

        click(mine, R.id.btn_mine_logout);
        // Confirming logout finishes the screen, clears currentUser and removes the saved user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isFinishing());
        assertNull(BaseActivity.currentUser);
        assertFalse(app().getSharedPreferences("CANYOU", 0).contains("user"));
    }

    @Test
    public void changeMobileNeedsTheNewMobilesCode() throws Exception {
        logIn();
        UpdateTelActivity tel = Robolectric.buildActivity(UpdateTelActivity.class).setup().get();
        type(tel, R.id.edt_mobile, "13900000002");
        click(tel, R.id.btn_sms_code);
        // The code is sent to the new number, not to the logged-in one.
        String code = waitCode("13900000002");
        // Picks a value sure to differ from the issued code.
        type(tel, R.id.edt_login_password, code.equals("000000") ? "111111" : "000000");
        click(tel, R.id.btn_login);
        waitToast("验证码错误");
        // A refused code leaves the server's mobile unchanged.
        assertEquals(MOBILE, server.users.get("1").get("mobile"));
        type(tel, R.id.edt_login_password, code);
        click(tel, R.id.btn_login);
        waitToast("修改成功");
        assertEquals("13900000002", server.users.get("1").get("mobile"));
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        logIn();
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // The screen shows the logged-in mobile, and the captcha button sends the code there.
        assertEquals(MOBILE, ((TextView) pwd.findViewById(R.id.tv_user_id)).getText().toString());
        click(pwd, R.id.btn_captcha);
        String code = waitCode(MOBILE);
        // The same trick as above: a value sure to differ from the issued code.
        type(pwd, R.id.edt_captcha, code.equals("000000") ? "111111" : "000000");
        type(pwd, R.id.edt_pw, "newpass");
        click(pwd, R.id.btn_confirm);
        waitToast("验证码错误");
        // A refused code keeps the screen open, so the right code can be typed again.
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.edt_captcha, code);
        click(pwd, R.id.btn_confirm);
        waitFinish(pwd);
        // The saved user holds the new password as a single SHA-1.
        assertTrue(app().getSharedPreferences("CANYOU", 0).getString("user", "").contains(AppUtils.sha1("newpass")));

        // A one-element array lets the anonymous handler pass the answer out.
        final String[] answer = new String[1];
        // Logs in directly through UserApi with that single SHA-1, to prove the server accepts the
        // new password.
        UserApi.login(MOBILE, AppUtils.sha1("newpass"), 2, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                answer[0] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                answer[0] = "failed";
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // A body starting with status 0 means success; on failure the body itself becomes the
        // assertion message.
        assertTrue(answer[0], answer[0].startsWith("{\"status\":0"));
    }

    @Test
    public void feedbackCountsCharactersAndIsStoredOnTheServer() throws Exception {
        logIn();
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        click(feedback, R.id.btn_sub_feedback);
        // Empty content is refused on the client with tip_feedback, before any request.
        assertEquals(string(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edt_reply_content, "服务很好");
        // The counter shows characters left: 500 minus the four typed gives 496.
        assertEquals("496", ((TextView) feedback.findViewById(R.id.tv_chars_counts)).getText().toString());
        click(feedback, R.id.btn_sub_feedback);
        waitToast(string(R.string.tip_feedback_ok));
        assertTrue(feedback.isFinishing());
        // Each stored feedback entry is a pair of userId then content.
        assertEquals("1", server.feedback.get(0)[0]);
        assertEquals("服务很好", server.feedback.get(0)[1]);
    }

    @Test
    public void anEmptyAnswerIsToastedAsAFailureAndTheScreenStays() throws Exception {
        // A bare server on a free port that answers every path with 200 and no body, which length
        // -1 means.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        empty.start();
        // Points UserApi at it, so every screen below gets an empty answer.
        UserApi.baseUrl = "http://127.0.0.1:" + empty.getAddress().getPort();
        logIn();
        // userUpdate is called directly with an empty type, as a plain edit would.
        Robolectric.buildActivity(MineActivity.class).setup().get().userUpdate("");
        waitToast(string(R.string.operation_fail));
        // Cleared because showedToast searches every toast shown so far, and the next wait would
        // otherwise match the old one at once.
        ShadowToast.reset();
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(pwd, R.id.edt_pw, "newpass");
        type(pwd, R.id.edt_captcha, "123456");
        click(pwd, R.id.btn_confirm);
        waitToast(string(R.string.operation_fail));
        ShadowToast.reset();
        LoginActivity login = open(loginFor(MineActivity.class.getName()));
        type(login, R.id.edt_mobile, MOBILE);
        type(login, R.id.edt_login_password, "secret1");
        click(login, R.id.btn_login);
        waitToast(string(R.string.operation_fail));

        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        type(feedback, R.id.edt_reply_content, "服务很好");
        click(feedback, R.id.btn_sub_feedback);
        // Feedback has its own failure text and keeps the screen open.
        waitToast(string(R.string.tip_feedback_fail));
        assertFalse(feedback.isFinishing());
        // Stopped here because stopServer closes only the account server.
        empty.stop(0);
    }

    @Test
    public void screensCheckTheirFieldsBeforeAsking() throws Exception {
        LoginActivity login = open(loginFor(MineActivity.class.getName()));
        // In order: empty mobile, a ten-digit mobile, no password, and a five-character password,
        // which is too short.
        checkToasts(login, R.id.edt_mobile, R.id.edt_login_password, R.id.btn_login, new Object[][]{
                {"", "", R.string.complainant_phone_is_empty}, {"1380000000", "", R.string.login_right_number},
                {MOBILE, "", R.string.password_is_empty}, {MOBILE, "12345", R.string.password_length_error}});
        click(login, R.id.btn_sms_login);
        // In SMS mode a five-character code is refused as too short.
        type(login, R.id.edt_login_password_sms, "12345");
        click(login, R.id.btn_login);
        assertEquals(string(R.string.sms_length_error), ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Registration marks errors on the EditText itself, not as toasts, and checks the name
        // first.
        click(register, R.id.btn_register);
        assertEquals(string(R.string.complainant_name_is_empty),
                ((EditText) register.findViewById(R.id.edt_complainant_name)).getError());
        type(register, R.id.edt_complainant_name, "李四");
        type(register, R.id.edt_phone, MOBILE);
        type(register, R.id.edt_psw_1, "secret9");
        click(register, R.id.btn_register);
        EditText confirm = (EditText) register.findViewById(R.id.edt_psw_2);
        assertEquals(string(R.string.second_password_is_empty), confirm.getError());
        type(register, R.id.edt_psw_2, "secret8");
        click(register, R.id.btn_register);
        // A mismatched confirmation is flagged on the second password field.
        assertEquals(string(R.string.password_not_correct), confirm.getError());
        type(register, R.id.edt_psw_2, "secret9");
        click(register, R.id.btn_register);
        // With every field valid but cb_show not clicked, the tip_accept toast appears.
        assertEquals(string(R.string.tip_accept), ShadowToast.getTextOfLatestToast());
        click(register, R.id.cb_show);
        click(register, R.id.btn_register);
        // Once cb_show is clicked, the empty verification code is the next field flagged.
        assertEquals(string(R.string.complainant_code_empty),
                ((EditText) register.findViewById(R.id.edt_verification)).getError());

        logIn();
        UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        checkToasts(pwd, R.id.edt_pw, R.id.edt_captcha, R.id.btn_confirm, new Object[][]{
                {"", "", R.string.password_is_empty}, {"12345", "", R.string.password_length_error},
                {"123456", "", R.string.smscode_is_empty}});
        UpdateTelActivity tel = Robolectric.buildActivity(UpdateTelActivity.class).setup().get();
        // With no mobile typed, no code is requested.
        click(tel, R.id.btn_sms_code);
        assertEquals(string(R.string.complainant_phone_is_empty), ShadowToast.getTextOfLatestToast());
        type(tel, R.id.edt_mobile, "13900000002");
        type(tel, R.id.edt_login_password, "12345");
        click(tel, R.id.btn_login);
        assertEquals(string(R.string.sms_length_error), ShadowToast.getTextOfLatestToast());
        // No check above reached the server: it has no new user and has sent no code.
        assertTrue(server.users.size() == 1 && server.codes.isEmpty());
        // The refused mobile change leaves currentUser as logIn set it.
        assertEquals(MOBILE, BaseActivity.currentUser.getMobile());
    }
}
