/*
 * Base screen that hosts one WebView from a shared layout. Subclasses call initWebView after
 * onCreate and then loadPage, which can first write the user id and platform cookies. Load
 * progress drives a bar laid over the page, and main-frame load errors put a retry view in front.
 * File inputs go through chooseFile, which keeps one pending callback across the storage
 * permission request and the system picker until onActivityResult or the permission result answers
 * it. JavaScript is enabled only between resume and stop, and back steps through web history
 * before leaving the screen.
 */
package com.vallavel.szca.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.ui.view.WebViewProgressBar;
import com.vallavel.szca.android.utils.Encryptor;
import com.vallavel.szca.android.utils.Logger;
import com.vallavel.szca.android.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

/**
 * WebView展示Activity
 *
 */
public class BaseWebActivity extends BaseActivity {


    /**
     * Request code for the picker, checked in onActivityResult.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    protected WebView webView;
    private WebSettings webSettings;
    WebViewProgressBar progressBar;
    Handler handler;
    /**
     * Raw type because it holds either a Uri[] callback (onShowFileChooser) or a Uri callback
     * (openFileChooser); it is answered once and then set to null.
     */
    private ValueCallback filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain R.id.webview for initWebView to find, so subclasses call
        // initWebView only after this super.onCreate.
        setContentView(R.layout.activity_webview);
    }

    protected void initWebView() {
        // The bar starts hidden and becomes a child of the web view, so it overlays the page;
        // onProgressChanged shows and hides it.
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        webView.addView(progressBar);

        // Created on the UI thread, so the delayed hide runs there too.
        handler = new Handler();

        // Remote debugging of pages is enabled only for debuggable builds on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings = webView.getSettings();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose URL contains either listed text open in an outside app; every other
                // link is loaded here. Returning true means the WebView never navigates by itself.
                if (url.contains("www.consumer-council.example") || url.contains("e.weibo.com/100000000")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                // This overload exists from API 23 on and also reports sub-resources; only the
                // page's own failure shows the error view, once. Its super call can also invoke
                // the older overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame() && !pageLoadFailed){
                    showErrorPage(error.getErrorCode());
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the first error since the last retry shows the error view, because
                // pageLoadFailed is cleared only by hideErrorPage.
                if (!pageLoadFailed) {
                    showErrorPage(errorCode);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeHandler() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar fills, then hides 200 ms later; below 5 the value is raised to 5
                // so a load that has just started still shows a sliver. For example, 2 shows as 5,
                // and 100 shows full, then disappears.
                if (newProgress == 100) {
                    progressBar.setProgress(100);
                    handler.postDelayed(hideProgressRunnable, 200);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                if (newProgress < 5) {
                    newProgress = 5;
                }
                progressBar.setProgress(newProgress);
                // super receives the clamped value, not the one WebView reported.
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Removed from the handler in onDestroy so it cannot run after the view is destroyed.
     */
    Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };


    protected void loadPage(String url, boolean needUserid) {
        // Before initWebView, webView is null and the call loads nothing.
        if (webView != null) {
            if (needUserid) {
                syncCookies(url);
            }
            webView.loadUrl(url);
        }
    }

    /**
     * 用户数据同步到webui的cookie中
     *
     * @param url
     */
    private void syncCookies(String url) {
        // All cookies are removed first, so every load with needUserid true starts from an empty
        // cookie store.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        cookieManager.setAcceptCookie(true);//允许使用cookie
        // Without a logged-in user only the "from" cookie is written for the URL.
        if (!TextUtils.isEmpty(userId)) {
            Encryptor encryptor = new Encryptor();
            String userIdStr = encryptor.encrypt(userId.getBytes());
            cookieManager.setCookie(url, "userid = " + userIdStr);
        }
        cookieManager.setCookie(url, "from = android");
        //SDK小于21调用 CookieSyncManager刷新同步
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    boolean pageLoadFailed = false;

    protected void showErrorPage(int errorCode) {
        Logger.i("WebViewClient-error-code----->" + errorCode);
        // Only these four codes show the error view; any other code leaves the page as WebView
        // shows it and pageLoadFailed stays false.
        switch (errorCode) {
            case WebViewClient.ERROR_TIMEOUT://链接超时
            case WebViewClient.ERROR_CONNECT://连接失败
            case WebViewClient.ERROR_HOST_LOOKUP://域名解析失败
            case WebViewClient.ERROR_UNKNOWN://未知错误
                createErrorView();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Inserted at index 0 at full size, so it covers the page while the progress bar,
                // which comes later in child order, still draws on top.
                webView.addView(errorView, 0, lp);
                pageLoadFailed = true;
                break;
        }
    }

    protected void hideErrorPage() {
        pageLoadFailed = false;
        webView.removeView(errorView);
    }

    private View errorView;

    protected void createErrorView() {
        // Inflated once and reused on later failures. Retry removes the view, clears the flag,
        // then reloads.
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.webview_error, null);
            TextView tvTry = (TextView) errorView.findViewById(R.id.tv_try);//重试
            tvTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorPage();
                    webView.reload();
                }
            });
            // Setting even a null listener makes the view clickable, so taps on the error view do
            // not fall through to the page.
            errorView.setOnClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JavaScript is switched on in onResume and off in onStop, so pages run no script while
        // the screen is stopped.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webSettings.setJavaScriptEnabled(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Back walks the web history first; with no history left, it finishes the screen and also
        // passes the key to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            isDown = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.finish();
            }
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    /**
     * Receives file-input requests from pages. onShowFileChooser (API 21+) hands a Uri[] callback,
     * and older WebViews call the openFileChooser overloads by name with a single Uri callback.
     * All of them go through chooseFile.
     */
    public class WebChromeHandler extends WebChromeClient {

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The page's accept types in fileChooserParams are not read, so the picker offers any
            // type.
            chooseFile(filePathCallback, "");
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (chooseFile(uploadMsg, "")) {
                return;
            }
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (chooseFile(uploadMsg, acceptType)) {
                return;
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (chooseFile(uploadMsg, acceptType)) {
                return;
            }
        }
    }

    /**
     * 保存回调并在有读取权限时打开文件选择
     *
     * @return 需要等待权限授予时返回true
     */
    private boolean chooseFile(ValueCallback filePathCallback, String acceptType) {
        // An older pending callback is answered with null before being replaced, so a page is
        // never left waiting on two at once.
        if (BaseWebActivity.this.filePathCallback != null) {
            BaseWebActivity.this.filePathCallback.onReceiveValue(null);
        }
        BaseWebActivity.this.filePathCallback = filePathCallback;
        // If permission is missing, the check itself starts the request and
        // onRequestPermissionsResult opens the picker later.
        if (checkPermissionREAD_EXTERNAL_STORAGE(context)) {
            launchFileChooser(acceptType);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 文件选择
     */
    private void launchFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty accept type falls back to any MIME type.
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            // A cancelled pick or missing data answers the page with null.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            } else {
                String path = FileUtils.getPath(this, result);
                if (TextUtils.isEmpty(path)) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else {
                    Uri uri = Uri.fromFile(new File(path));
                    // From API 21 the callback expects an array, matching onShowFileChooser;
                    // below, it expects a single Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                        filePathCallback = null;
                    } else {
                        filePathCallback.onReceiveValue(uri);
                        filePathCallback = null;
                    }
                }
            }
        }
    }

    /**
     * 检查文件读取权限
     *
     * @return 是否已有权限
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23 the permission is granted at install time, so the check passes.
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Asked again after an earlier denial too, so the pending upload is answered.
                // 123 is the request code that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // A grant opens the picker with any type, as the page's accept type is not kept; a
                // denial or empty result answers the pending callback with null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchFileChooser("");
                } else {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // super first releases the exit receiver; then the static WebView callback is cleared, the
        // pending hide is cancelled and the web view is destroyed.
        super.onDestroy();
        releaseAllWebViewCallback();
        webView.setVisibility(View.GONE);
        handler.removeCallbacks(hideProgressRunnable);
        webView.destroy();
    }

    /**
     * Sets the static sConfigCallback of the framework's internal BrowserFrame to null by
     * reflection. Below API 16 it is reached through private WebView fields, and otherwise by
     * class name. A missing class or field is ignored, leaving nothing changed.
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (ClassNotFoundException e) {
            }
        }
    }
}
