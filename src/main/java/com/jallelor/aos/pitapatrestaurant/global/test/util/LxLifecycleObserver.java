/*
 * Tracks whether the observed lifecycle is started, in a static flag that LxLocalPushReceiver
 * reads so that it posts local notifications only while the app is not in the foreground.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LxLifecycleObserver implements LifecycleObserver {

    public static boolean isForeground;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        isForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        isForeground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onAppDestroyed() {
        isForeground = false;
    }

}
