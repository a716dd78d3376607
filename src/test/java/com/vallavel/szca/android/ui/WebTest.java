/*
 * Robolectric tests for the screens built on a WebView: cookies, link routing, error view and back
 * handling on the exposure page, file upload with a storage permission step on the NPS page, and
 * the settings screen with its about and feedback entries. Robolectric's WebView renders nothing,
 * so the tests call the WebViewClient and WebChromeClient callbacks directly. They then read the
 * outcome from ShadowWebView's last loaded URL and its reload and go-back counters. userId is
 * cleared before each test because it is a static shared by every screen.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.utils.Encryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static com.vallavel.szca.android.TestHelper.nextScreen;
import static com.vallavel.szca.android.TestHelper.open;
import static com.vallavel.szca.android.TestHelper.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * URL the exposure screen is expected to load and to set its cookies for.
     */
    private static final String EXPOSURE = "https://wx.consumer-portal.example/exposure";

    @Before
    public void logOut() {
        BaseActivity.userId = null;
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    @Test
    public void pageLoadsWithCookiesLeavesForOutsideLinksShowsErrorsAndWalksBack() {
        // With userId "42", the page's cookie string must contain Encryptor's output for the id's
        // bytes, along with a "from" entry.
        BaseActivity.userId = "42";
        ExposureActivity page = Robolectric.buildActivity(ExposureActivity.class).setup().get();
        assertEquals(string(R.string.home_exposure), page.getTitle());
        WebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(EXPOSURE, shadow.getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(EXPOSURE);
        assertTrue(cookies, cookies.contains(new Encryptor().encrypt("42".getBytes())));
        assertTrue(cookies, cookies.contains("from"));

        // CookieManager is one process-wide store, so after a logged-out build the same URL must
        // no longer carry a userid cookie while "from" remains.
        BaseActivity.userId = null;
        Robolectric.buildActivity(ExposureActivity.class).setup();
        cookies = CookieManager.getInstance().getCookie(EXPOSURE);
        assertFalse(cookies, cookies.contains("userid"));
        assertTrue(cookies, cookies.contains("from"));

        WebViewClient client = shadow.getWebViewClient();
        // A link on another host returns true and is passed out as an ACTION_VIEW intent; a link
        // on the page's own host starts nothing and loads in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.consumer-council.example/news"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        client.shouldOverrideUrlLoading(web, "https://wx.consumer-portal.example/next");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("https://wx.consumer-portal.example/next", shadow.getLastLoadedUrl());

        // The proxy answers false to every method, so isForMainFrame() is false and the request
        // counts as a sub-resource.
        WebResourceRequest subResource = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return false;
                    }
                });
        WebResourceError lookup = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "lookup";
            }
        };
        client.onReceivedError(web, subResource, lookup);
        client.onReceivedError(web, subResource, lookup);
        // Two sub-resource errors must leave no retry view; the older four-argument callback with
        // a connect error does add one as the WebView's first child.
        assertNull(web.findViewById(R.id.tv_try));
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", EXPOSURE);
        TextView retry = (TextView) web.getChildAt(0).findViewById(R.id.tv_try);
        // Tapping retry removes the error view, leaving only the progress bar, and reloads exactly
        // once.
        retry.performClick();
        assertNull(web.findViewById(R.id.tv_try));
        assertEquals(1, web.getChildCount());
        assertSame(page.progressBar, web.getChildAt(0));
        assertEquals(1, shadow.getReloadInvocations());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back goes one page back while history exists and is consumed; with no history it
        // finishes the page.
        shadow.setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void uploadAsksPermissionOpensTheChooserAndHandsBackThePath() throws Exception {
        NPSActivity page = Robolectric.buildActivity(NPSActivity.class).setup().get();
        WebView web = webView(page);
        // Storage permission is not granted and the rationale flag is true; the test expects
        // opening the chooser to first request READ_EXTERNAL_STORAGE.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // The holder starts as "none" so a delivered null can be told apart from no delivery.
        final Object[] chosen = {"none"};
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The grant result with request code 123 is what is expected to open an ACTION_CHOOSER for
        // result.
        page.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = File.createTempFile("upload", ".txt");
        // An OK result whose data is a file URI must reach the callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(new Uri[]{Uri.fromFile(file)}, (Uri[]) chosen[0]);

        // With the permission already granted the chooser opens directly, and a cancelled result
        // hands the callback null.
        shadowOf(page).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void settingsShowsTheVersionAndOpensAboutUsAndFeedback() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The version label is the version string resource followed directly by "1.0(1)".
        assertEquals(string(R.string.version) + "1.0(1)",
                ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedBack.class, nextScreen(settings));
        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = open(shadowOf(settings).getNextStartedActivity());
        assertEquals(string(R.string.settings_about_us), about.getTitle());
        // The about page must load its bundled asset page instead of a remote URL.
        assertEquals("file:///android_asset/about.htm", shadowOf(webView(about)).getLastLoadedUrl());
    }
}
