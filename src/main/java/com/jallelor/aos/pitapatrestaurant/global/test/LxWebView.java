/*
 * Each LxWebView owns at most one WebView, created by the first displayWebView and afterwards only
 * moved or resized. The activity is shared statically and must be set with setActivity before any
 * call. updateURL and removeWebView act on the view that displayWebView made, so displayWebView
 * must run first; after removeWebView, the next displayWebView builds a fresh view.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A web page shown over the game's view, driven by LxCocos2dxGLSurfaceView.showWebView,
 * requestWebViewUrl and removeWebView. The calls may come from the GL thread, so every view change
 * runs on the UI thread.
 */
public class LxWebView {
    private static Activity ms_activity;
    private WebView m_webView;

    /**
     * Returns a new object on every call, so callers must keep the instance whose view they later
     * update or remove.
     */
    public static LxWebView getLxWebView() {
        return new LxWebView();
    }

    public static void setActivity(Activity activity) {
        ms_activity = activity;
    }

    /** Places the web view at x, y (pixels from the top left) with the given size. */
    public void displayWebView(final int x, final int y, final int width, final int height) {
        ms_activity.runOnUiThread(() -> {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = x;
            params.topMargin = y;
            if (m_webView == null) {
                m_webView = new WebView(ms_activity);
                // Links open inside this view instead of leaving the game for a browser.
                m_webView.setWebViewClient(new WebViewClient());
                ms_activity.addContentView(m_webView, params);
            } else {
                m_webView.setLayoutParams(params);
            }
        });
    }

    public void updateURL(final String url) {
        // Runnables are queued on the UI thread in call order, so an updateURL issued right after
        // displayWebView loads into the view that displayWebView just created.
        ms_activity.runOnUiThread(() -> m_webView.loadUrl(url));
    }

    public void removeWebView() {
        ms_activity.runOnUiThread(() -> {
            ViewGroup parent = (ViewGroup) m_webView.getParent();
            if (parent != null) {
                parent.removeView(m_webView);
            }
            m_webView.destroy();
            m_webView = null;
        });
    }
}
