/*
 * Checks the rewarded-ad and consent helper by starting the main activity under a locale
 * qualifier, draining the main looper and reading the helper's private slot array through
 * reflection. A shadow swaps the two native callbacks for a recorder, so the tests see which type
 * and outcome would reach native code. Static load, show and consent settings on RewardedAd and
 * UserMessagingPlatform are cleared before each test and then set per test to steer loading,
 * showing and the consent form.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Field;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxAdmobHelperTest.ShadowLxAdmobHelper.class})
public class LxAdmobHelperTest {

    // Replacing the native methods keeps the native library from being needed and turns each call
    // into a string such as "watch 2 false" or "box 4".
    @Implements(LxAdmobHelper.class)
    public static class ShadowLxAdmobHelper {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeOnWatchVideoAds(int type, boolean completed) {
            calls.add("watch " + type + " " + completed);
        }

        @Implementation
        protected static void nativeOnAdRandomBoxClicked(int type) {
            calls.add("box " + type);
        }
    }

    private static final List<String> calls = ShadowLxAdmobHelper.calls;

    @Before
    public void reset() throws Exception {
        calls.clear();
        RewardedAd.setNextLoadError(null);
        RewardedAd.setNextShowError(null);
        UserMessagingPlatform.setNextFormPurposeConsents(null);
        // Clearing the static instance makes each activity start build a new helper with fresh
        // slots instead of reusing the previous test's.
        helperField("g_instance").set(null, null);
    }

    private static Field helperField(String name) throws Exception {
        Field f = LxAdmobHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The helper's ad slots (private state), indexed by ad type. */
    private static LxAdmobInstance[] slots() throws Exception {
        Object helper = helperField("g_instance").get(null);
        assertNotNull("Mobile Ads was not initialised", helper);
        return (LxAdmobInstance[]) helperField("m_admobInstance").get(helper);
    }

    private static void start(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // setup runs create, start and resume, and idle then drains the main looper so queued
        // consent and ad-load callbacks finish before any assertion.
        Robolectric.buildActivity(LxDRestaurant.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String storedPurposeConsents() {
        return PreferenceManager.getDefaultSharedPreferences(LxDRestaurant.ms_LxDRestaurant)
                .getString("IABTCF_PurposeConsents", null);
    }

    private static void assertEverySlotLoaded() throws Exception {
        LxAdmobInstance[] slots = slots();
        // Slots 1 to 14 hold ads; index 0 exists in the array but is never loaded.
        assertFalse("slot 0 is never requested", slots[0].m_isLoaded);
        for (int i = 1; i < 15; i++) {
            assertTrue("slot " + i, slots[i].m_isLoaded && slots[i].m_reward != null);
        }
    }

    @Test
    public void outsideEeaStartupLoadsEverySlotWithoutForm() throws Exception {
        // This is the purpose string the form would store if it were shown; in this locale no form
        // runs, so nothing is stored.
        UserMessagingPlatform.setNextFormPurposeConsents("11111111111");
        start("en-rUS");

        assertEverySlotLoaded();
        assertNull("no consent form at start-up", storedPurposeConsents());
        assertTrue(LxAdmobHelper.ump_isConsentAccept());

        // Even when requested, the privacy options form is not shown for this locale, so the
        // preference stays unset.
        LxAdmobHelper.ump_showPrivacyOptionsForm();
        idle();
        assertNull("no privacy form outside the EEA", storedPurposeConsents());
    }

    @Test
    public void inEeaStartupLoadsAfterFormAndConsentNeedsAllPurposes() throws Exception {
        UserMessagingPlatform.setNextFormPurposeConsents("11111111111");
        start("de-rDE");

        // In the EEA locale the start-up form wrote the configured purpose string into the IABTCF
        // preference, and every slot is still loaded.
        assertEquals("the form was shown at start-up", "11111111111", storedPurposeConsents());
        assertEverySlotLoaded();
        assertTrue(LxAdmobHelper.ump_isConsentAccept());

        // One refused purpose (the last flag 0) is enough to make consent false; an empty string
        // fails too.
        UserMessagingPlatform.setNextFormPurposeConsents("11111111110");
        LxAdmobHelper.ump_showPrivacyOptionsForm();
        idle();
        assertFalse(LxAdmobHelper.ump_isConsentAccept());

        UserMessagingPlatform.setNextFormPurposeConsents("");
        LxAdmobHelper.ump_showPrivacyOptionsForm();
        idle();
        assertFalse(LxAdmobHelper.ump_isConsentAccept());
    }

    @Test
    public void readinessFallsBackToAnyLoadedSlotAndErrorsAreReported() throws Exception {
        // Only the next load fails, so slot 1, which loads first, stays empty with error 3 while
        // slot 2 loads normally.
        RewardedAd.setNextLoadError(3);
        start("en-rUS");

        assertFalse(slots()[1].m_isLoaded);
        // -1 means no error is recorded for that type.
        assertEquals(3, LxAdmobHelper.admob_getErrorMsgVideoAds(1));
        assertEquals(-1, LxAdmobHelper.admob_getErrorMsgVideoAds(2));
        assertTrue(LxAdmobHelper.admob_isReadyVideoAds(2));
        // Type 1 still counts as ready because readiness falls back to any loaded slot; 0 and 15
        // lie outside 1 to 14 and are never ready.
        assertTrue(LxAdmobHelper.admob_isReadyVideoAds(1));
        assertFalse(LxAdmobHelper.admob_isReadyVideoAds(0));
        assertFalse(LxAdmobHelper.admob_isReadyVideoAds(15));

        RewardedAd.setNextShowError(5);
        LxAdmobHelper.admob_startVideoAds(2);
        idle();
        // A show failure with code 5 is stored as 1000 plus the code, here 1005, under the type
        // that was shown.
        assertEquals(1005, LxAdmobHelper.admob_getErrorMsgVideoAds(2));
        assertEquals("an ad that fails to show is reported as not watched", List.of("watch 2 false"), calls);
        // The slot is requested again after the failure, and that load succeeds.
        assertTrue("requested again", slots()[2].m_isLoaded);
    }

    @Test
    public void startVideoAdsRewardsThenReloadsTheShownSlot() throws Exception {
        RewardedAd.setNextLoadError(3);
        start("en-rUS");

        RewardedAd shown = slots()[4].m_reward;
        LxAdmobHelper.admob_startVideoAds(4);
        // admob_startVideoAds only posts the show, so callbacks arrive once the looper is idled.
        assertTrue("show returns before the ad ends", calls.isEmpty());
        idle();
        // A completed view reports watched true and then the random box callback, both with the
        // requested type.
        assertEquals(List.of("watch 4 true", "box 4"), calls);
        assertTrue(slots()[4].m_isLoaded);
        // A new RewardedAd object replaces the one just shown, because a rewarded ad can be shown
        // only once.
        assertNotSame(shown, slots()[4].m_reward);

        // Slot 1 is empty: slot 2 is shown and reloaded, type 1 is reported.
        calls.clear();
        shown = slots()[2].m_reward;
        LxAdmobHelper.admob_startVideoAds(1);
        idle();
        assertEquals(List.of("watch 1 true", "box 1"), calls);
        assertTrue(slots()[2].m_isLoaded);
        assertNotSame(shown, slots()[2].m_reward);
        // Slot 1 stays empty because only the slot that was actually shown is reloaded.
        assertFalse(slots()[1].m_isLoaded);
    }

    @Test
    public void advertisingIdIsKeptForTheInstall() {
        start("en-rUS");
        String id = LxCocos2dxGLSurfaceView.getAdvertisingID();
        assertNotNull(id);
        assertEquals(id, LxCocos2dxGLSurfaceView.getAdvertisingID());
    }
}
