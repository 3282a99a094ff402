/*
 * Shows a story site in an X5 web view, with a progress bar and a JavaScript bridge through which
 * the page can ask for an app download. onCreate builds the start URL and then calls initData,
 * which sets up the view, the bridge and the client. The client records each page that starts
 * loading in currentPageUrl. appCtrl_download reads that value and checks it through isAppPage
 * before it does anything. The back key steps through web history before it closes the activity.
 */
package com.jalmerio.storyh5;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.jalmerio.storyh5.base.BaseActivity;
import com.jalmerio.storyh5.common.utils.LogUtils;
import com.jalmerio.storyh5.common.utils.StrUtil;
import com.jalmerio.storyh5.view.x5.X5WebView;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

public class AppWebActivity extends BaseActivity {
    public static final String SHARE_JS_INTERFACE = "jalmerio";
    X5WebView wvWeb;

    ProgressBar webLoading;
    public String url = "";
    public boolean needBack = true;
    /**
     * Volatile because it is written in onPageStarted and read by the bridge method, which may run
     * on a different thread.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_web_activity);
        hideCustomerTitBar();
        setTitle("亲宝听移动页");
        wvWeb = findViewById(R.id.wvWeb);
        webLoading = findViewById(R.id.webLoading);
        // With STORY_URL set to "10", the page requested is the play.php address ending in sid=10.
        url = "http://m.storyapp.example/app/play.php?do=Jf&sid=" + BuildConfig.STORY_URL;

        initData();
    }

    public void initData() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Falls back to the site root when no start URL was built.
        if (StrUtil.null2Str(url).equals("")) {
            url = "http://m.storyapp.example";
        }
        wvWeb.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before any page loads, so page scripts can call methods on the
        // window object named "jalmerio".
        wvWeb.addJavascriptInterface(this, SHARE_JS_INTERFACE);
        wvWeb.setMyListener(new X5WebView.MyListener() {
            @Override
            public void onReceverTitle(String title) {
                setTitle(title);
            }

            @Override
            public void onRequest(String url) {
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress is treated as a percentage, from 0 to 100.
                webLoading.setMax(100);
                // The bar is shown while the page loads and hidden once progress reaches 100.
                if (newProgress < 100) {
                    if (webLoading.getVisibility() == View.GONE) {
                        webLoading.setVisibility(View.VISIBLE);
                    }
                    webLoading.setProgress(newProgress);
                } else {
                    webLoading.setProgress(100);
                    webLoading.setVisibility(View.GONE);
                }
            }
        });
        if (StrUtil.null2Str(url).length() > 0 && url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            wvWeb.loadUrl(url);
        }

        WebViewClient mWebClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("webapp shouldOverrideUrlLoading = " + url);
                // Every link loads in this same view, and returning true stops the default
                // handling of the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page that is now loading, for the host check in appCtrl_download.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpAuthHandler, String host, String realm) {
                LogUtils.i("devuser useHttpAuthUsernamePassword is" + httpAuthHandler.useHttpAuthUsernamePassword());
                LogUtils.i("devuser HttpAuth host is" + host);
                LogUtils.i("devuser HttpAuth realm is" + realm);
                // Each HTTP authentication request is logged and then cancelled, so pages that
                // need a login fail to load here.
                httpAuthHandler.cancel();
            }

            @Override
            public void onDetectedBlankScreen(String url, int blankType) {
                super.onDetectedBlankScreen(url, blankType);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }
        };
        wvWeb.setWebViewClient(mWebClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the activity's own teardown.
        wvWeb.destroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the web history and only falls through to the default handling
        // when there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvWeb.canGoBack()) {
            wvWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (wvWeb.canGoBack()) {
            wvWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @JavascriptInterface
    public boolean appCtrl_download(final String sub_title, final String uri, final String toastStr){
        LogUtils.i("appWeb JalmerioAppShare");
        if (!isAppPage(currentPageUrl) || !isAppPage(uri)) {
            return false;
        }
        if (!TextUtils.isEmpty(sub_title) && !TextUtils.isEmpty(url)) {
            MobclickAgent.onEvent(this, "More_Btn_Click");
            UpdateManager manager = new UpdateManager(this);
            manager.downloadApk(sub_title, uri, toastStr);
            return true;
        }
        return false;
    }

    private boolean isAppPage(String pageUrl) {
        // Returns false if either URL is missing, so a bridge call made before any page has
        // started is refused.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String appHost = Uri.parse(url).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(appHost);
    }
}
