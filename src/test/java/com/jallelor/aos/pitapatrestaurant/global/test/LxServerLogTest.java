/*
 * Sends log lines through the app's Retrofit client to a local LogServer and checks what arrives,
 * while a shadow field answers the native server-type getter. Setting up LxDRestaurant sends a
 * start line, and sendRetrofitLog sends more. Calls run on OkHttp threads, so each test waits for
 * the client's dispatcher to empty before reading LogServer.ms_lines. Server type 0 posts lines,
 * while type 4 sends none.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.jallelor.aos.pitapatrestaurant.global.test.util.RetroFitClient;
import com.jallelor.logserver.LogServer;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxServerLogTest.ShadowLxDRestaurant.class})
public class LxServerLogTest {
    @Implements(LxDRestaurant.class)
    public static class ShadowLxDRestaurant extends ShadowActivity {
        /**
         * Read at each native getter call, so a change mid-test affects only lines sent
         * afterwards.
         */
        static int serverType;
        @Implementation protected static int nativeGetServerType() { return serverType; }
    }

    private HttpServer server;

    @Before
    public void setUp() {
        ShadowLxDRestaurant.serverType = 0;
        // Received lines are static in LogServer and would otherwise leak between tests.
        LogServer.ms_lines.clear();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the fixed port 18080 is free for the next test.
        if (server != null) server.stop(0);
    }

    private void start(int serverType) throws Exception {
        ShadowLxDRestaurant.serverType = serverType;
        Robolectric.buildActivity(LxDRestaurant.class).setup();
    }

    /** Waits (at most 5 s) until OkHttp has no call left, then runs the main-thread callbacks. */
    private void awaitCalls() throws Exception {
        Dispatcher d = ((OkHttpClient) RetroFitClient.getClient().callFactory()).dispatcher();
        // 100 tries of 50 ms give the 5 s cap; the dispatcher counts as idle when running plus
        // queued calls reach zero.
        for (int i = 0; i < 100 && d.runningCallsCount() + d.queuedCallsCount() > 0; i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logLineReachesServer() throws Exception {
        server = LogServer.start(18080);
        start(0);
        LxCocos2dxGLSurfaceView.sendRetrofitLog("Title", "a line & more");
        awaitCalls();
        String pkg = LxDRestaurant.ms_LxDRestaurant.getPackageName();
        // The start line sent at setup carries the package name and the device model.
        assertTrue(LogServer.ms_lines.contains("uid=Start log=" + pkg + " " + Build.MODEL));
        assertTrue(LogServer.ms_lines.contains("uid=Title log=a line & more"));
    }

    @Test
    public void realServerSendsNothing() throws Exception {
        server = LogServer.start(18080);
        start(4);
        LxCocos2dxGLSurfaceView.sendRetrofitLog("Real", "hidden");
        // A line sent after switching back shows the server was reachable meanwhile.
        ShadowLxDRestaurant.serverType = 0;
        LxCocos2dxGLSurfaceView.sendRetrofitLog("Test", "shown");
        awaitCalls();
        assertTrue(LogServer.ms_lines.contains("uid=Test log=shown"));
        assertFalse(LogServer.ms_lines.contains("uid=Real log=hidden"));
    }

    @Test
    public void noServerFailsQuietly() throws Exception {
        start(0);
        LxCocos2dxGLSurfaceView.sendRetrofitLog("Title", "lost");
        // Nothing listens on the port here; the test passes as long as the failed call throws
        // nothing into the test thread.
        awaitCalls();
    }
}
