/*
 * Robolectric tests that launch the app's launcher activity and check how AppWebActivity sets up
 * and reacts to its page through the shadowed WebView. Each test gets a fresh activity from
 * launch(). It calls the installed WebViewClient and WebChromeClient callbacks directly, then
 * reads back loaded URLs, back-navigation calls, log lines under the storyh5 tag, queued downloads
 * and toasts. The download tests show that appCtrl_download depends on which page last started
 * loading, as well as on the title and address it is given.
 */
package com.jalmerio.storyh5;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWebActivityTest {
    private static final String PAGE = "http://m.storyapp.example/app/play.php?do=Jf&sid=10";
    private static final String APK = "http://m.storyapp.example/story.apk";
    private ActivityController<?> controller;
    private AppWebActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launch intent, so the cast below needs the
        // launcher activity to be AppWebActivity. setup() runs the activity through its startup
        // lifecycle.
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        activity = (AppWebActivity) controller.get();
        // shadowOf can only return a ShadowWebView here because wvWeb's getView() result is cast
        // to the platform WebView. That shadow is what records loads, history and destroy calls.
        webView = (WebView) activity.wvWeb.getView();
        web = shadowOf(webView);
    }

    @Test
    public void opensStoryPage() {
        assertFalse(activity.getActionBar().isShowing());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The activity object itself must be registered as the JavaScript interface named
        // jalmerio.
        assertSame(activity, web.getJavascriptInterface("jalmerio"));
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void pageTitleBecomesScreenTitle() {
        // This calls the chrome client the activity installed, as the page would when its title
        // arrives.
        web.getWebChromeClient().onReceivedTitle(webView, "Story");
        assertEquals("Story", activity.getTitle());
    }

    @Test
    public void loadingBarShowsProgressUntilDone() {
        // At 40 the bar is visible and shows 40. At 100 it is hidden, so 100 is the value treated
        // as finished.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.webLoading.getVisibility());
        assertEquals(40, activity.webLoading.getProgress());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.webLoading.getVisibility());
    }

    @Test
    public void linkLoadsInSameWebView() {
        // Returning true means the activity handles the URL itself: it loads the URL in the same
        // view and logs it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, APK));
        assertEquals(APK, web.getLastLoadedUrl());
        assertTrue(logged("webapp shouldOverrideUrlLoading = " + APK));
    }

    @Test
    public void backWithHistoryGoesBack() {
        // Three entries leave the current one at index 2, so going back is possible twice. The key
        // press and onBackPressed each trigger one goBack, giving 2, and the activity must not
        // finish.
        web.pushEntryToHistory("a");
        web.pushEntryToHistory("b");
        web.pushEntryToHistory("c");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void httpAuthRequestIsLogged() {
        // Log messages are compared exactly, and the expected text joins each label and value with
        // no space.
        web.getWebViewClient().onReceivedHttpAuthRequest(webView, new HttpAuthHandler(), "m.storyapp.example", "members");
        assertTrue(logged("devuser useHttpAuthUsernamePassword isfalse"));
        assertTrue(logged("devuser HttpAuth host ism.storyapp.example"));
        assertTrue(logged("devuser HttpAuth realm ismembers"));
    }

    @Test
    public void downloadFromAppPage() {
        // Starting the app page first matters because the download check depends on the page that
        // last started loading.
        web.getWebViewClient().onPageStarted(webView, PAGE, null);
        assertTrue(activity.appCtrl_download("Story", APK, "Downloading"));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(APK, request.getUri().toString());
        assertEquals("Story", request.getTitle());
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadRefusedOffAppHostOrUntitled() {
        // The download is refused before any page has started, then for a page on another host,
        // then for an empty title, then for a download address off the app host. None of these may
        // reach the download manager.
        assertFalse(activity.appCtrl_download("Story", APK, "Downloading"));
        web.getWebViewClient().onPageStarted(webView, "http://other.example/", null);
        assertFalse(activity.appCtrl_download("Story", APK, "Downloading"));
        web.getWebViewClient().onPageStarted(webView, PAGE, null);
        assertFalse(activity.appCtrl_download("", APK, "Downloading"));
        assertFalse(activity.appCtrl_download("Story", "http://other.example/", "Downloading"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void closingDestroysWebView() {
        // Destroying through the controller runs the activity's teardown, which must destroy the
        // web view.
        controller.destroy();
        assertTrue(web.wasDestroyCalled());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Matches exact messages logged under storyh5, the tag LogUtils writes with.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("storyh5").stream().anyMatch(item -> item.msg.equals(msg));
    }
}
