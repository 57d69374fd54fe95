/*
 * Checks that LxDRestaurant.playVideo starts LxVideoPlay, and that LxVideoPlay plays the raw intro
 * video in a VideoView and finishes when playback completes or fails.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LxVideoPlayTest {

    @Test
    public void playVideoStartsLxVideoPlay() {
        LxDRestaurant game = Robolectric.buildActivity(LxDRestaurant.class).setup().get();
        // Activities started during setup are discarded so the next one read comes from playVideo.
        shadowOf(game).clearNextStartedActivities();
        game.playVideo();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LxVideoPlay.class.getName(), intent.getComponent().getClassName());
    }

    private static ShadowVideoView video(LxVideoPlay player) {
        // The VideoView is expected as the first child of the content frame.
        ViewGroup content = player.findViewById(android.R.id.content);
        return shadowOf((VideoView) content.getChildAt(0));
    }

    @Test
    public void playsRawVideoAndFinishesWhenItCompletesOrFails() {
        LxVideoPlay player = Robolectric.buildActivity(LxVideoPlay.class).setup().get();
        ShadowVideoView video = video(player);
        // The URI names the raw resource by its numeric ID under the app package.
        assertEquals("android.resource://" + player.getPackageName() + "/" + R.raw.intro,
                video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(player.isFinishing());
        // Calling the registered completion listener directly plays the part of playback reaching
        // its end.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // A second player gives the error path a fresh, unfinished activity.
        LxVideoPlay failing = Robolectric.buildActivity(LxVideoPlay.class).setup().get();
        // The error listener by itself must finish the activity.
        video(failing).getOnErrorListener().onError(null, 1, 0);
        assertTrue(failing.isFinishing());
    }
}
