/*
 * Checks the exit-game dialog that the native side raises with an ALERT_EXIT_GAME message, and the
 * device locale getters of LxDRestaurant. Each helper idles the main looper before reading
 * ShadowDialog's latest dialog. A click is followed by another idle so its handler runs. The
 * shadow counts calls to the native exit hook to tell which button ended the game.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxPlatformTest.ShadowLxDRestaurant.class})
public class LxPlatformTest {
    @Implements(LxDRestaurant.class)
    public static class ShadowLxDRestaurant extends ShadowActivity {
        /**
         * Static, reset in setUp, and raised once per nativeExitGame call.
         */
        static int exits;
        @Implementation protected static void nativeExitGame() { exits++; }
    }

    private LxDRestaurant activity;

    @Before
    public void setUp() {
        ShadowLxDRestaurant.exits = 0;
        activity = Robolectric.buildActivity(LxDRestaurant.class).setup().get();
    }

    // Returns the latest dialog, which is the same object when the game keeps its one dialog up
    // instead of making another.
    private static AlertDialog alertExitGame() {
        LxCocos2dxGLSurfaceView.sendJNIMessage(LxCocos2dxGLSurfaceView.ALERT_EXIT_GAME);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void exitDialogYesExitsTheGame() {
        AlertDialog dialog = alertExitGame();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_game_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.exit_game), text(dialog, android.R.id.message));
        // The negative button carries the "yes" label and the positive one "no", so a yes click
        // below uses BUTTON_NEGATIVE.
        assertEquals(activity.getString(R.string.button_yes), dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.button_no), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals(0, ShadowLxDRestaurant.exits);

        click(dialog, BUTTON_NEGATIVE);
        assertEquals(1, ShadowLxDRestaurant.exits);
    }

    @Test
    public void exitDialogNoClosesItAndOnlyOneIsUpAtATime() {
        AlertDialog first = alertExitGame();
        // A second message while the first dialog is showing returns the same dialog rather than
        // stacking a new one.
        assertSame(first, alertExitGame());

        click(first, BUTTON_POSITIVE);
        assertFalse(first.isShowing());
        // Once the first is dismissed, the next message builds a fresh dialog.
        AlertDialog second = alertExitGame();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals(0, ShadowLxDRestaurant.exits);
    }

    @Test
    public void deviceLanguageAndCountryComeFromTheFirstLocale() {
        for (String[] locale : new String[][]{{"ko", "KR"}, {"fr", "CA"}}) {
            // Qualifiers such as "ko-rKR" set language "ko" and region "KR"; a new activity is set
            // up for each locale before the getters are read.
            RuntimeEnvironment.setQualifiers(locale[0] + "-r" + locale[1]);
            Robolectric.buildActivity(LxDRestaurant.class).setup();
            assertEquals(locale[0], LxDRestaurant.getDeviceLang());
            assertEquals(locale[1], LxDRestaurant.getDeviceCountryCode());
        }
    }
}
