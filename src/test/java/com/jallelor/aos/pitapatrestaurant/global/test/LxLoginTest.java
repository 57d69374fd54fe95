/*
 * Drives the app's Google, Facebook and Play Games sign-in flows through Robolectric. Shadows
 * replace the native callback methods of LxLoginManager, LxGoogleManager and LxGooglePlayService,
 * and each one appends a text line to the shared calls list. Each test starts an action on the
 * static managers, idles the main looper so posted work runs, and answers the sign-in screen that
 * was started for a result. It then compares calls with the exact expected sequence. Static client
 * state and the kept Google account are cleared before every test, because both persist across
 * tests in one process.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookLoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxLoginTest.ShadowLxLoginManager.class, LxLoginTest.ShadowLxGoogleManager.class,
        LxLoginTest.ShadowLxGooglePlayService.class})
public class LxLoginTest {
    // Static so the static shadow methods can append to it; its order is the callback order the
    // tests assert, e.g. "fail 2 1 0" followed by "success 2 pa1 t1".
    static final List<String> calls = new ArrayList<>();

    @Implements(LxLoginManager.class)
    public static class ShadowLxLoginManager {
        @Implementation
        protected static void nativeOnLoginSuccess(int provider, String id, String token) {
            // Provider, id and token are joined by spaces to match the strings the tests compare.
            calls.add("success " + provider + " " + id + " " + token);
        }

        @Implementation
        protected static void nativeOnLoginFail(int provider, int type, int code) {
            // Failure lines carry provider, type and code; a cancelled Google sign-in is expected
            // as "fail 2 1 0".
            calls.add("fail " + provider + " " + type + " " + code);
        }
    }

    @Implements(LxGoogleManager.class)
    public static class ShadowLxGoogleManager {
        @Implementation
        protected static void nativeShowAchievementResult(int result) {
            calls.add("google show " + result);
        }
    }

    @Implements(LxGooglePlayService.class)
    public static class ShadowLxGooglePlayService {
        @Implementation
        protected static void nativeShowAchievementResult(int result) {
            // The "play" prefix, not "google", lets the tests tell which of the two same-named
            // native methods was reached.
            calls.add("play show " + result);
        }

        @Implementation
        protected static void nativeReplacePlayGameLoginState() {
            calls.add("play replace");
        }
    }

    private ActivityController<LxDRestaurant> controller;
    private LxDRestaurant activity;

    @Before
    public void setUp() {
        // Static fields left by a previous test would make the game reuse an old client or result.
        LxGooglePlayService.ms_GoogleApiClient = null;
        LxGooglePlayService.ms_result = null;
        // No account is kept from an earlier test when the game starts and makes its client.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        controller = Robolectric.buildActivity(LxDRestaurant.class).setup();
        activity = controller.get();
        // Logging out both providers right after setup puts the managers in a known signed-out
        // state; any screens this opens are drained below.
        LxLoginManager.onLogout(LxLoginManager.AUTH_PROVIDER_GOOGLE);
        LxLoginManager.onLogout(LxLoginManager.AUTH_PROVIDER_FACEBOOK);
        idle();
        // Pops each started-for-result activity until none remain, so answer() sees only screens
        // the test itself caused.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
        // Cleared last so callbacks from the setup logouts are not counted.
        calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the screen the app opened for a result, checks it, and answers it. */
    private void answer(Class<? extends Activity> screen, int requestCode, int resultCode, Intent data) {
        // If the app started nothing, started is null and the next line throws a
        // NullPointerException instead of failing an assertion.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Delivers the result to the activity for that intent; idling afterwards lets any posted
        // callback reach the shadows.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private static Intent google(String id, String idToken) {
        // Builds the result extras a GoogleSignInActivity returns; a null idToken models an
        // account without one.
        return new Intent().putExtra(GoogleSignInActivity.EXTRA_ID, id)
                .putExtra(GoogleSignInActivity.EXTRA_ID_TOKEN, idToken);
    }

    private void googleLogin(int resultCode, Intent data) {
        LxLoginManager.onLogin(LxLoginManager.AUTH_PROVIDER_GOOGLE);
        idle();
        // The caller's resultCode and data go back under REQUEST_SIGN_IN, so one helper covers
        // cancel, missing token and success.
        answer(GoogleSignInActivity.class, LxGoogleManager.REQUEST_SIGN_IN, resultCode, data);
    }

    @Test
    public void googleLoginOpensSignInScreen() {
        googleLogin(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("fail 2 1 0"), calls);

        googleLogin(Activity.RESULT_OK, google("a1", null));
        assertEquals("an account without an ID token fails", List.of("fail 2 1 0", "fail 2 0 0"), calls);

        googleLogin(Activity.RESULT_OK, google("a1", "t1"));
        // The expected ID is the account ID with "p" in front, so "a1" gives "pa1", while the
        // token passes through unchanged.
        assertEquals(List.of("fail 2 1 0", "fail 2 0 0", "success 2 pa1 t1"), calls);
    }

    @Test
    public void keptGoogleAccountSignsInSilentlyUntilLogout() {
        googleLogin(Activity.RESULT_OK, google("a2", "t2"));
        calls.clear();

        LxLoginManager.onLogin(LxLoginManager.AUTH_PROVIDER_GOOGLE);
        idle();
        // With an account kept from the first login, no screen opens and the success line arrives
        // anyway.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("success 2 pa2 t2"), calls);

        LxLoginManager.onLogout(LxLoginManager.AUTH_PROVIDER_GOOGLE);
        // After logout the kept account is gone, so the sign-in screen opens again and can be
        // cancelled.
        googleLogin(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("success 2 pa2 t2", "fail 2 1 0"), calls);
    }

    @Test
    public void facebookLoginOpensLoginScreen() {
        LxLoginManager.onLogin(LxLoginManager.AUTH_PROVIDER_FACEBOOK);
        answer(FacebookLoginActivity.class, FacebookLoginActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // Facebook lines carry provider 4; a cancelled screen gives "fail 4 1 0".
        assertEquals(List.of("fail 4 1 0"), calls);

        LxLoginManager.onLogin(LxLoginManager.AUTH_PROVIDER_FACEBOOK);
        answer(FacebookLoginActivity.class, FacebookLoginActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(FacebookLoginActivity.EXTRA_USER_ID, "u1")
                        .putExtra(FacebookLoginActivity.EXTRA_TOKEN, "ft1"));
        assertEquals(List.of("fail 4 1 0", "success 4 u1 ft1"), calls);
    }

    @Test
    public void achievementsNeedSignIn() {
        LxGoogleManager.sendAchievement("ACH_0");
        LxGoogleManager.showAchievement();
        idle();
        // Without a signed-in account nothing is shown and the native side gets result 0.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("google show 0"), calls);

        googleLogin(Activity.RESULT_OK, google("a3", "t3"));
        LxGoogleManager.sendAchievement("ACH_1");
        LxGoogleManager.showAchievement();
        idle();
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LxGoogleManager.REQUEST_ACHIEVEMENTS, shown.requestCode);
        // Only the achievement sent after sign-in reaches the achievements screen; "ACH_0", sent
        // while signed out, is not in the unlocked list.
        assertEquals(List.of("ACH_1"), shown.intent.getStringArrayListExtra(AchievementsActivity.EXTRA_UNLOCKED));
    }

    @Test
    public void playGamesLoginShowsSignInThenConnects() {
        // Logging out first makes the following login show the sign-in screen.
        LxGooglePlayService.playGameLogout();
        LxGooglePlayService.playGameLogin();
        idle();
        answer(GoogleSignInActivity.class, LxGooglePlayService.REQUEST_SIGN_IN, Activity.RESULT_OK, google("a4", "t4"));
        calls.clear();

        LxGooglePlayService.playGameLogin();
        idle();
        // Checked only after the activity stops and restarts, by which point both the second
        // login's success line and "play replace" must have arrived.
        controller.stop().restart();
        idle();
        // The account ID "pa4" fills both the id and the token slot of the success line.
        assertEquals(List.of("success 2 pa4 pa4", "play replace"), calls);
    }

    @Test
    public void playGamesShowAchievementsWhileDisconnected() {
        LxGooglePlayService.showAchievements();
        idle();
        // Showing achievements while disconnected opens nothing and reports result 0 through the
        // Play Games callback.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("play show 0"), calls);
    }
}
