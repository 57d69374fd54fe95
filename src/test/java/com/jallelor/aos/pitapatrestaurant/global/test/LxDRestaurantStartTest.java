/*
 * Runs a local HTTP log server on port 18080 around each test. It checks that launching the main
 * activity puts the GL view first in the content frame, readies billing, lists the notification
 * permission and sends a start-up log line to that server.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;

import com.jallelor.aos.pitapatrestaurant.global.test.util.LxPermissionUtil;
import com.jallelor.logserver.LogServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start job: LxDRestaurant created, started and resumed as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LxDRestaurantStartTest {
    private HttpServer m_server;

    @Before
    public void startLogServer() throws Exception {
        LogServer.ms_lines.clear();
        m_server = LogServer.start(18080);
    }

    @After
    public void stopLogServer() {
        // stop(0) closes the server immediately so the port is free for the next test.
        m_server.stop(0);
    }

    @Test
    public void startUpShowsTheGameAndRunsEveryInit() throws Exception {
        LxDRestaurant activity = Robolectric.buildActivity(LxDRestaurant.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(LxDRestaurant.m_glSurfaceView, content.getChildAt(0));
        assertSame(activity, LxDRestaurant.m_glSurfaceView.getActivity());
        assertTrue(LxInappBillingManager.getInstance().getBillingClient().isReady());
        // The list is non-empty only on API 33 or later, so this assertion holds only when the
        // test SDK is at least 33.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, LxPermissionUtil.m_listPermissions.get(0));

        String expected = "uid=Start log=" + activity.getPackageName() + " " + Build.MODEL;
        // The log line arrives asynchronously, so the test polls up to 50 times at 100 ms each,
        // about five seconds, before failing with the lines received so far.
        for (int i = 0; i < 50 && !LogServer.ms_lines.contains(expected); i++) {
            Thread.sleep(100);
        }
        assertTrue(LogServer.ms_lines.toString(), LogServer.ms_lines.contains(expected));
    }
}
