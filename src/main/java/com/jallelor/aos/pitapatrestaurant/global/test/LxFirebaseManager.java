/*
 * Wraps Firebase Analytics, Dynamic Links and Messaging topics for the game. Most entry points
 * first check FirebaseApp.getApps and do nothing when no app exists, and all of them reach Android
 * through LxDRestaurant.ms_LxDRestaurant. getFirebaseDynamicLinks reads the activity's intent for
 * a link carrying an invitedby value, stores that value and passes it to native code.
 * sendInviteMessage builds the matching link from the sender value, shortens it and opens a share
 * chooser. Topic methods subscribe or unsubscribe push topics, and setEventLogStringStringString
 * logs single-parameter analytics events.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class LxFirebaseManager {
    /**
     * Stays null when no FirebaseApp exists at init time; setEventLogStringStringString checks for
     * that before logging.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Empty until a dynamic link carrying invitedby is received; getInviteUserNo returns it as it
     * stands.
     */
    public static String mInviteUserNo = "";
    public static void initFirebaseAnalytics() {
        List<FirebaseApp> firebaseApps = FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        if (!firebaseApps.isEmpty()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        }
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }
    /**
     * Runs from onCreate and from each onResume, each time reading the activity's current intent.
     * The listeners are tied to the activity, so they are dropped when it stops.
     */
    public static void getFirebaseDynamicLinks() {
        Log.d("LxFirebaseManager", "initFirebaseDynamicLinks");
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(LxDRestaurant.ms_LxDRestaurant.getIntent())
                .addOnSuccessListener(LxDRestaurant.ms_LxDRestaurant, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            Log.d("LxFirebaseManager","pendingDynamicLinkData");
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        Log.d("LxFirebaseManager","onSuccess");
                        if(deepLink!=null)
                            Log.d("LxFirebaseManager","deepLink : " + deepLink.toString());
                        // getBooleanQueryParameter returns false when the parameter is missing or
                        // its value is "false" or "0", so a link with invitedby=0 is ignored.
                        if(deepLink != null && deepLink.getBooleanQueryParameter("invitedby", false)) {
                            mInviteUserNo = deepLink.getQueryParameter("invitedby");
                            Log.d("LxFirebaseManager","FirebaseDynamicLinks referrerUid : " + mInviteUserNo);
                            // Called straight from the success listener, with the same value just
                            // stored in mInviteUserNo.
                            nativeOnInviteUserNo(mInviteUserNo);
                        }
                    }
                })
                .addOnFailureListener(LxDRestaurant.ms_LxDRestaurant, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("LxFirebaseManager", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Builds a link whose invitedby parameter is sender, shortens it, and on success shares the
     * title, a blank line and the short link as plain text. A failure only logs and shows a toast.
     */
    public static void sendInviteMessage(String inviteTitle, String sender) {
        String iOSMinimumVersion = "2.2.2";
        String deepLinkStr = "https://invite.example/game/?invitedby="+sender;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(deepLinkStr))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.jallelor.aos.pitapatrestaurant.global.test")
                                .setMinimumVersion(147)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.jallelor.ios.pitapatrestaurant.global.test")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .setMinimumVersion(iOSMinimumVersion)
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        String id = shortDynamicLink.getShortLink().toString();
                        Log.d("LxFirebaseManager", "createDynamicLink : " + id);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, inviteTitle+"\n\n" + id);
                        intent.setType("text/plain");
                        // A null title gives the chooser its default heading.
                        Intent share = Intent.createChooser(intent, null);

                        LxDRestaurant.ms_LxDRestaurant.startActivity(share);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("LxFirebaseManager", "createDynamicLink : " + e.getMessage());
                        Toast.makeText(LxDRestaurant.ms_LxDRestaurant, "The invite link could not be made.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    public static native void nativeOnInviteUserNo(String inviteUserNo);

    public static String getInviteUserNo()
    {
        Log.d("LxFirebaseManager", "getInviteUserNo : " + mInviteUserNo);
        return mInviteUserNo;
    }
    /**
     * Gets the analytics instance directly, so this works even when initFirebaseAnalytics left the
     * cached field null.
     */
    public static void setUserID(String id)
    {
        List<FirebaseApp> firebaseApps = FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        if(!firebaseApps.isEmpty())
            FirebaseAnalytics.getInstance(LxDRestaurant.ms_LxDRestaurant).setUserId(id);
    }
    public static void requestAllowMessage(boolean isAllow) {
        List<FirebaseApp> firebaseApps = FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        if(!firebaseApps.isEmpty())
        {
            // The topic name is fixed here; the isAllow value only chooses between subscribe and
            // unsubscribe.
            String strTopic = "KR_BETA";
            if(isAllow)
            {
                FirebaseMessaging.getInstance().subscribeToTopic(strTopic);
                Log.d(LxDRestaurant.TAG, "subscribeFromTopic(" + strTopic + ")");
            }
            else
            {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(strTopic);
                Log.d(LxDRestaurant.TAG, "unsubscribeFromTopic(" + strTopic + ")");
            }
        }
    }

    /**
     * Uses kindPush itself as the topic name, so each kind of push can be switched on or off
     * separately.
     */
    public static void setSeverPush(boolean isAllow, String kindPush) {
        Log.d(LxDRestaurant.TAG, "setSeverPush(%s)" + kindPush);
        List<FirebaseApp> firebaseApps = FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        if(!firebaseApps.isEmpty())
        {
            if(isAllow)
            {
                FirebaseMessaging.getInstance().subscribeToTopic(kindPush);
                Log.d(LxDRestaurant.TAG, "subscribeFromTopic(%s)" + kindPush);
            }
            else
            {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(kindPush);
                Log.d(LxDRestaurant.TAG, "unsubscribeFromTopic(%s)" + kindPush);
            }
        }
    }
    /**
     * Logs an event named strCategory with one parameter whose key is strAction; for example
     * ("shop", "item", "apple") logs "shop" with item=apple. Nothing is logged before analytics
     * has been initialized.
     */
    public static void setEventLogStringStringString(String strCategory, String strAction, String strValue) {
        if (mFirebaseAnalytics == null)
            return;
        Bundle eventData = new Bundle();
        eventData.putString(strAction, strValue);
        mFirebaseAnalytics.logEvent(strCategory, eventData);
    }
}
