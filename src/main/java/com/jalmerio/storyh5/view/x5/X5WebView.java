/*
 * A Tencent X5 WebView that forwards the page title and loading progress to a single listener. The
 * constructor installs a WebChromeClient, and both of its callbacks call whatever listener
 * setMyListener stored.
 */
package com.jalmerio.storyh5.view.x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    private MyListener myListener;

    public interface MyListener {
        void onReceverTitle(String title);

        void onRequest(String url);

        void onProgressChanged(WebView webView, int newProgress);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                myListener.onReceverTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                myListener.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Set this before the page loads, because both callbacks call the listener without a null
     * check. A later call replaces the earlier listener.
     */
    public void setMyListener(MyListener myListener) {
        this.myListener = myListener;
    }
}
