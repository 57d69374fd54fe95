/*
 * Starts the main activity and calls the static entry points that native code uses for analytics,
 * push, invites and coupons. Results are checked through ShadowLog messages written under each
 * service's tag, or through two shadows that record native callbacks. setUp clears both recorders
 * and the stored inviter number before each start, since they are static and outlive a single
 * test.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.appevents.AppEventsConstants;
import com.jallelor.aos.pitapatrestaurant.global.test.util.LxFirebasePushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Events, push topics and token, invites and coupons, as the native side calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LxEventsTest.ShadowLxFirebaseManager.class, LxEventsTest.ShadowLxIgaworksHelper.class})
public class LxEventsTest {
    // Records each inviter number that would be passed to native code, instead of calling native
    // code.
    @Implements(LxFirebaseManager.class)
    public static class ShadowLxFirebaseManager {
        static final List<String> invites = new ArrayList<>();

        @Implementation
        protected static void nativeOnInviteUserNo(String no) {
            invites.add(no);
        }
    }

    @Implements(LxIgaworksHelper.class)
    public static class ShadowLxIgaworksHelper {
        static final List<String> coupons = new ArrayList<>();

        @Implementation
        protected static void nativeInputCouponResult(String message) {
            coupons.add(message);
        }
    }

    private LxDRestaurant app;

    @Before
    public void setUp() {
        ShadowLxFirebaseManager.invites.clear();
        ShadowLxIgaworksHelper.coupons.clear();
        // The inviter number is static on LxFirebaseManager; resetting it keeps an invite from an
        // earlier test from leaking in.
        LxFirebaseManager.mInviteUserNo = "";
        app = start(null);
    }

    private static LxDRestaurant start(String link) {
        // A null intent starts the activity as the launcher would; a link starts it as an
        // ACTION_VIEW deep link.
        Intent intent = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        LxDRestaurant activity = Robolectric.buildActivity(LxDRestaurant.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        // Returns only the message text of the log lines under a tag, in the order they were
        // logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void assertLogged(String tag, String message) {
        assertTrue(logs(tag) + " lacks " + message, logs(tag).contains(message));
    }

    @Test
    public void facebookEventsReachAppEventsLoggerWithTheirValues() {
        LxFacebookManager.logEvent("tutorial_done");
        LxFacebookManager.logEventPurchase("KRW", 1200);
        LxFacebookManager.logEventRegistrationForApp("google");
        assertLogged("AppEventsLogger", "logEvent tutorial_done");
        // The purchase line shows the amount as a double, then the currency, then a bundle
        // carrying the currency parameter.
        assertLogged("AppEventsLogger", "logPurchase 1200.0 KRW Bundle[{"
                + AppEventsConstants.EVENT_PARAM_CURRENCY + "=KRW}]");
        assertLogged("AppEventsLogger", "logEvent " + AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION
                + " Bundle[{" + AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD + "=google}]");
    }

    @Test
    public void firebaseEventCarriesItsActionAndValue() {
        LxFirebaseManager.setEventLogStringStringString("stage", "clear", "3");
        // The second and third arguments become one bundle entry, with the action as key and the
        // value as value.
        assertLogged("FirebaseAnalytics", "logEvent stage Bundle[{clear=3}]");
    }

    @Test
    public void firebaseUserIdReachesAnalytics() {
        LxFirebaseManager.setUserID("user42");
        assertLogged("FirebaseAnalytics", "setUserId user42");
    }

    @Test
    public void pushAllowOnSubscribesAndOffUnsubscribesTheFixedTopic() {
        // Logs are cleared first so that only the topic call made by this message is compared.
        ShadowLog.clear();
        LxCocos2dxGLSurfaceView.sendJNIMessage(LxCocos2dxGLSurfaceView.PUSH_ALLOW_ON);
        idle();
        // The JNI message carries no topic, so on and off act on the same fixed topic.
        assertEquals(List.of("subscribeToTopic KR_BETA"), logs("FirebaseMessaging"));
        ShadowLog.clear();
        LxCocos2dxGLSurfaceView.sendJNIMessage(LxCocos2dxGLSurfaceView.PUSH_ALLOW_OFF);
        idle();
        assertEquals(List.of("unsubscribeFromTopic KR_BETA"), logs("FirebaseMessaging"));
    }

    @Test
    public void serverPushSettingUsesTheGivenTopic() {
        ShadowLog.clear();
        LxFirebaseManager.setSeverPush(true, "EVENT_KR");
        LxFirebaseManager.setSeverPush(false, "NIGHT_KR");
        // Unlike the JNI switch, setSeverPush uses the topic it is given, subscribing for true and
        // unsubscribing for false.
        assertEquals(List.of("subscribeToTopic EVENT_KR", "unsubscribeFromTopic NIGHT_KR"), logs("FirebaseMessaging"));
    }

    @Test
    public void tokenIsEmptyBeforeSetTokenThenTheSameOnePerInstall() {
        LxFirebasePushMessage.m_strToken = null;
        // With no stored token, getToken returns an empty string rather than null.
        assertEquals("", LxFirebasePushMessage.getToken());
        LxFirebasePushMessage.setToken();
        idle();
        String token = LxFirebasePushMessage.getToken();
        assertFalse(token.isEmpty());
        // Dropping the cached token and fetching it again must give the same value, since the
        // token belongs to the install.
        LxFirebasePushMessage.m_strToken = null;
        LxFirebasePushMessage.setToken();
        idle();
        assertEquals(token, LxFirebasePushMessage.getToken());
    }

    @Test
    public void pushChannelExistsAfterCreatingIt() {
        Context context = app.getApplicationContext();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        String id = context.getString(R.string.push_channel_id);
        // Start-up alone does not create the channel; craeatePushChannel creates it with the name
        // from the resource.
        assertNull(nm.getNotificationChannel(id));
        LxFirebasePushMessage.craeatePushChannel();
        assertEquals(context.getString(R.string.push_channel_name), nm.getNotificationChannel(id).getName());
    }

    @Test
    public void inviteSharesTheTitleAndAShortLinkLeadingBackToTheSender() {
        LxFirebaseManager.sendInviteMessage("Cook with me!", "4242");
        idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the title, a blank line, and then the short link as its last line.
        String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Cook with me!\n\nhttps://links.example/"));
        String shortLink = text.substring(text.lastIndexOf('\n') + 1);
        // The inviter number is not visible in the short link, yet opening the link through start
        // must still resolve to sender 4242.
        assertFalse(shortLink.contains("invitedby"));
        start(shortLink);
        assertEquals("4242", LxFirebaseManager.getInviteUserNo());
    }

    @Test
    public void inviteLinkThatOpensTheAppGivesTheInviterUnlessZero() {
        // A direct link carrying invitedby passes that number to native code.
        start("https://invite.example/game/?invitedby=77");
        assertEquals(List.of("77", "77"), ShadowLxFirebaseManager.invites); // start-up and resume
        assertEquals("77", LxFirebaseManager.getInviteUserNo());

        ShadowLxFirebaseManager.invites.clear();
        LxFirebaseManager.mInviteUserNo = "";
        // An inviter of 0 counts as no invite: nothing is reported and the stored number stays
        // empty.
        start("https://invite.example/game/?invitedby=0");
        assertEquals(List.of(), ShadowLxFirebaseManager.invites);
        assertEquals("", LxFirebaseManager.getInviteUserNo());
    }

    @Test
    public void appsFlyerEventReachesItsService() {
        LxAppsFlyerManager.sendEvent("stage_clear");
        // Only the start of the line is compared, because more text follows the empty value map.
        assertTrue(logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("logEvent stage_clear {}")));
    }

    @Test
    public void purchaseSendsRevenueInWon() {
        LxAppsFlyerManager.sendPurchaseEvent("1000", "gem_100");
        // The price is passed as a string and arrives as the double 1000.0, with currency KRW and
        // the product as the content id.
        String sent = logs("AppsFlyer").stream().filter(m -> m.startsWith("logEvent af_purchase")).findFirst().get();
        assertTrue(sent, sent.contains("af_revenue=1000.0") && sent.contains("af_currency=KRW")
                && sent.contains("af_content_id=gem_100"));
    }

    @Test
    public void loginSendsRegistrationOrLoginAfterSettingTheUserId() {
        LxAppsFlyerManager.login("member0001", true);
        LxAppsFlyerManager.login("member0002", false);
        // Each event line ends with the customer user id set by the same login call, so the id is
        // in place before the event is logged.
        assertLogged("AppsFlyer", "logEvent af_complete_registration {} customerUserId=member0001");
        assertLogged("AppsFlyer", "logEvent af_login {} customerUserId=member0002");
    }

    @Test
    public void knownCouponGivesItsItemAndUnknownOrEmptyOnesFail() {
        // Coupon results come back through nativeInputCouponResult after the looper runs; an
        // unknown code and an empty code get the same failure message.
        LxIgaworksHelper.setCoupon_AOS("WELCOME2024");
        LxIgaworksHelper.setCoupon_AOS("NOPE");
        LxIgaworksHelper.setCoupon_AOS("");
        idle();
        assertEquals(List.of("Coupon accepted: Gem x100", "Invalid coupon code.", "Invalid coupon code."),
                ShadowLxIgaworksHelper.coupons);
    }

    @Test
    public void igaworksPushSettingsReachLiveOps() {
        LxIgaworksHelper.setAllowPush_AOS(false);
        LxIgaworksHelper.setPushInboxStyle();
        LxIgaworksHelper.setPushIconStyle();
        // setAllowPush_AOS(false) appears as the LiveOps service being disabled.
        assertLogged("IgawLiveOps", "enableService false");
        assertLogged("IgawLiveOps", "setStackingNotificationOption true false '' '' '' ''");
        assertLogged("IgawLiveOps", "setNotificationIconStyle small_icon small_icon -1");
    }

    @Test
    public void igaworksUserIdReachesIgawCommon() {
        LxIgaworksHelper.setUserID("member0001");
        assertLogged("IgawCommon", "setUserId member0001");
    }
}
