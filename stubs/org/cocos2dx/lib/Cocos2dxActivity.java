/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine's Java library is not served):
 * an Activity whose onCreate shows the view that onCreateView() returns. The engine itself is not
 * rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the view alone, where the engine would also load its native code.
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
