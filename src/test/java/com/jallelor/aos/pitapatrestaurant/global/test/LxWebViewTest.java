/*
 * Robolectric tests that call the static web view and browser methods of LxCocos2dxGLSurfaceView
 * while an LxDRestaurant activity runs. setUp resets ms_webView and builds a fresh activity whose
 * launch intents are discarded, so each test sees only what its own calls cause. Web view results
 * are read after idling the main looper, from the last child of the activity's content view.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LxWebViewTest {
    private static final String URL = "https://example.com/notice";
    private LxDRestaurant game;

    @Before
    public void setUp() {
        // The field is static and outlives each test's activity, so it is cleared before a new
        // activity is built.
        ReflectionHelpers.setStaticField(LxCocos2dxGLSurfaceView.class, "ms_webView", null);
        game = Robolectric.buildActivity(LxDRestaurant.class).setup().get();
        shadowOf(game).clearNextStartedActivities();
    }

    /** The view drawn last, on top of the game. */
    private View topView() {
        // Runs the work queued on the main looper so the view tree is current when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // With no child this is getChildAt(-1), which gives null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void showsWebViewOverGameLoadsUrlAndRemovesIt() {
        LxCocos2dxGLSurfaceView.showWebView(10, 20, 300, 200);
        LxCocos2dxGLSurfaceView.requestWebViewUrl(URL);
        WebView web = (WebView) topView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 200), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        LxCocos2dxGLSurfaceView.removeWebView();
        assertFalse(topView() instanceof WebView);

        LxCocos2dxGLSurfaceView.showWebView(0, 0, 100, 100);
        // A show after removal builds a new WebView instead of reusing the removed one.
        assertNotSame(web, (WebView) topView());
    }

    @Test
    public void openBrowserStartsViewIntentUnlessUrlEmptyOrNoAppHandlesIt() {
        LxCocos2dxGLSurfaceView.openBrowser(URL);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());

        LxCocos2dxGLSurfaceView.openBrowser("");
        shadowOf(game.getApplication()).checkActivities(true); // no app resolves the URL now
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so this line fails unless openBrowser handles that case.
        LxCocos2dxGLSurfaceView.openBrowser(URL);
        // Null here also shows that the empty URL above started nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
