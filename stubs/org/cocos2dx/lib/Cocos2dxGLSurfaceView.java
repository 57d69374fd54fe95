/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (the engine's Java library is not
 * served): a GLSurfaceView with no renderer. queueEvent runs the event on the main looper, which
 * stands in for the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static final Handler ms_glThread = new Handler(Looper.getMainLooper());
    private static Cocos2dxGLSurfaceView ms_view;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        ms_view = this;
    }

    /** Hides the status and navigation bars over the game's view, as the engine does. */
    public static void hideSystemUI() {
        if (ms_view != null) {
            ms_view.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void queueEvent(Runnable event) {
        // Events run on the UI thread in posting order, with no GL context current.
        ms_glThread.post(event);
    }
}
