/*
 * A bare activity whose only view is a VideoView filling the screen. It plays a raw resource and
 * finishes itself on completion or on error, which returns control to whatever started it.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays the game's video (res/raw/intro) full screen, started by LxDRestaurant.playVideo. The
 * activity closes itself when the video ends or cannot be played.
 */
public class LxVideoPlay extends Activity {
    private static final String TAG = "LxVideoPlay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoView videoView = new VideoView(this);
        setContentView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView.setOnCompletionListener(mp -> finish());
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not also call the completion listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Video error " + what + "/" + extra);
            finish();
            return true;
        });
        // An android.resource URI built from the package name and the resource id points the
        // player at the app's own raw file.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
        videoView.start();
    }
}
