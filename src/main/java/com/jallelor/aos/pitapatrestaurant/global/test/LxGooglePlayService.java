/*
 * Connects the game to Google Play Games sign-in and achievements through one static
 * GoogleApiClient shared by every method here. Login, unlock and show requests are posted as
 * messages to the Handler built by createPlayServiceHandler, so that method must run before any of
 * the posting methods. The connection callbacks use the CONNECT_FIRST and CONNECT_START flags to
 * tell which connect they answer: the first silent connect is absorbed, the reconnect on start
 * only refreshes the native login state, and any other connect reports the player or starts a
 * sign-in resolution. Results reach native code as Runnables queued on the GL surface view's
 * thread.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class LxGooglePlayService {

    /**
     * Message codes read by the handler's switch; each is posted by exactly one public method.
     */
    private final static int GPS_LOGIN = 1;
    private final static int GPS_SEND_ACHI = 3;
    private final static int GPS_SHOW_ACHI = 4;

    /**
     * Null until createGoogleApiClient or a login request builds it.
     */
    public static GoogleApiClient ms_GoogleApiClient = null;
    /**
     * A failed connection kept for the next login request to resolve; cleared when a connect
     * succeeds or once its resolution has been started.
     */
    public static ConnectionResult ms_result = null;
    /**
     * Request codes handed to startResolutionForResult and startActivityForResult so the
     * activity's results can tell sign-in from the achievements screen.
     */
    public final static int REQUEST_SIGN_IN = 50000;
    public final static int REQUEST_ACHIEVEMENTS = 50001;

    private static Handler ms_playServiceMessageHandler = null;
    /**
     * Always set to the same value as strPlayerID once a login connect succeeds.
     */
    private static String strAccountName;
    private static String strPlayerID;

    // Set while the initial connect from createGoogleApiClient is pending
    private static boolean CONNECT_FIRST = false;
    // Set while a reconnect from playGameOnStart is pending
    private static boolean CONNECT_START = false;


    /**
     * CONNECT_FIRST is set before connect so that the callback for this connect only clears the
     * flag. If it fails, the result stays in ms_result, so a later login request shows its
     * resolution instead of retrying.
     */
    public static void createGoogleApiClient()
    {
        Log.d("LxDRestaurant", "createGoogleApiClient");
        ms_GoogleApiClient = new GoogleApiClient.Builder(LxDRestaurant.ms_LxDRestaurant)
                .addConnectionCallbacks(ms_connectionCallbacks)
                .addOnConnectionFailedListener(ms_onConnectionFailedListenerCallbacks)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        CONNECT_FIRST = true;
        ms_GoogleApiClient.connect();
    }

    /**
     * Returns false before any client is built; otherwise returns the client's live connection
     * state.
     */
    public static boolean getPlayGameLoginState()
    {
        Log.d("LxDRestaurant", "getPlayGameLoginState");
        if(ms_GoogleApiClient == null)
        {
            Log.d("LxDRestaurant", "getPlayGameLoginState ms_GoogleApiClient null");
            return false;
        }

        return ms_GoogleApiClient.isConnected();
    }

    /**
     * A Handler built with no Looper uses the calling thread's Looper, so this must run on a
     * thread that has one. Every message below then runs on that thread.
     */
    public static void createPlayServiceHandler()
    {
        ms_playServiceMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what)
                {
                    case GPS_LOGIN:
                    {
                        if(ms_GoogleApiClient == null)
                        {
                            LxGooglePlayService.createGoogleApiClient();
                            // This connect answers the login request, so it is not absorbed.
                            CONNECT_FIRST = false;
                            LxGooglePlayService.ms_GoogleApiClient.connect();
                        }
                        else
                        {
                            // A failure stored by an earlier connect needs user action, so its
                            // resolution is shown instead of retrying connect. It is cleared once
                            // shown, so the next login request starts with a plain connect.
                            if (LxGooglePlayService.ms_result == null)
                            {
                                LxGooglePlayService.ms_GoogleApiClient.connect();
                            }
                            else
                            {
                                try
                                {
                                    LxGooglePlayService.ms_result.startResolutionForResult(LxDRestaurant.ms_LxDRestaurant, LxGooglePlayService.REQUEST_SIGN_IN);
                                    LxGooglePlayService.ms_result = null;
                                }
                                catch(IntentSender.SendIntentException ex)
                                {
                                    if(LxGooglePlayService.ms_GoogleApiClient != null)
                                        LxGooglePlayService.ms_GoogleApiClient.connect();
                                }
                            }
                        }
                    }
                    break;

                    // obj carries the achievement ID given to sendAchievements; when there is no
                    // client or it is not connected, the message is ignored.
                    case GPS_SEND_ACHI:
                    {
                        if(ms_GoogleApiClient != null)
                        {
                            if(ms_GoogleApiClient.isConnected())
                            {
                                final String achievements = (String)msg.obj;
                                Games.Achievements.unlock(ms_GoogleApiClient, achievements);
                            }
                        }
                    }
                    break;
                    // When the screen can't open, native code gets 0 on the GL thread in place of
                    // the achievements UI.
                    case GPS_SHOW_ACHI:
                    {
                        if(ms_GoogleApiClient != null && ms_GoogleApiClient.isConnected())
                        {
                            LxDRestaurant.ms_LxDRestaurant.startActivityForResult(Games.Achievements.getAchievementsIntent(LxGooglePlayService.ms_GoogleApiClient), REQUEST_ACHIEVEMENTS);
                        }
                        else
                        {
                            LxDRestaurant.m_glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    nativeShowAchievementResult(0);
                                }
                            });
                        }
                    }
                    break;
                }
            }
        };
    }

    /**
     * Posting through the handler moves the client work onto the handler's thread;
     * createPlayServiceHandler must have run first.
     */
    public static void playGameLogin()
    {
        Log.d("LxDRestaurant", "playGameLogin");
        Message msg = new Message();
        msg.what = GPS_LOGIN;
        ms_playServiceMessageHandler.sendMessage(msg);
    }
    /**
     * Requires a client already built; afterwards the next login request goes through the else
     * branch of GPS_LOGIN and reconnects it.
     */
    public static void playGameLogout()
    {
        Log.d("LxDRestaurant", "playGameLogout");
        Games.signOut(ms_GoogleApiClient);
        ms_GoogleApiClient.disconnect();
    }

    private static GoogleApiClient.ConnectionCallbacks ms_connectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        @Override
        public void onConnected(Bundle bundle)
        {
            Log.d("LxDRestaurant", "onConnected");
            // A failure stored by an earlier connect is outdated once a connect succeeds.
            ms_result = null;

            // Absorbs the silent first connect from createGoogleApiClient without reporting a
            // login.
            if(CONNECT_FIRST)
            {
                Log.d("LxDRestaurant", "onConnected CONNECT_FIRST == true");
                CONNECT_FIRST = false;
                return;
            }

            // A reconnect from playGameOnStart only asks native code to refresh its login state;
            // no player ID is sent.
            if(CONNECT_START)
            {
                Log.d("LxDRestaurant", "onConnected CONNECT_START == true");
                CONNECT_START = false;

                LxDRestaurant.m_glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        nativeReplacePlayGameLoginState();
                    }
                });

                return;
            }

            // Only a connect started by a login request reaches here. The player ID is passed as
            // both values, and only when it is non-empty.
            strPlayerID = Games.Players.getCurrentPlayerId(ms_GoogleApiClient);
            strAccountName = strPlayerID;

            Log.d("LxDRestaurant", "strPlayerID : " + strPlayerID);
            Log.d("LxDRestaurant", "strAccountName : " + strAccountName);

            LxDRestaurant.m_glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    if(!strPlayerID.isEmpty() && !strAccountName.isEmpty())
                        LxLoginManager.nativeOnLoginSuccess(LxLoginManager.AUTH_PROVIDER_GOOGLE, strPlayerID, strPlayerID);
                }
            });

        }

        // A suspended connection is retried at once with a plain connect.
        @Override
        public void onConnectionSuspended(int i)
        {
            Log.d("LxDRestaurant", "onConnectionSuspended");
            if(LxGooglePlayService.ms_GoogleApiClient != null)
                LxGooglePlayService.ms_GoogleApiClient.connect();
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener ms_onConnectionFailedListenerCallbacks = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult result)
        {
            Log.d("LxDRestaurant", "onConnectionFailed : " + result.toString());
            // Stored before the flag checks, so a failure of the silent first connect or of the
            // start reconnect is kept for the next login request.
            ms_result = result;

            if(CONNECT_FIRST)
            {
                Log.d("LxDRestaurant", "onConnectionFailed CONNECT_FIRST == true");
                CONNECT_FIRST = false;
                return;
            }

            if(CONNECT_START)
            {
                Log.d("LxDRestaurant", "onConnectionFailed CONNECT_START == true");
                CONNECT_START = false;

                LxDRestaurant.m_glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        LxGooglePlayService.nativeReplacePlayGameLoginState();
                    }
                });

                return;
            }

            // A failure answering a login request is resolved right away, so nothing is kept; if
            // the resolution intent can't be sent, connect is tried again.
            ms_result = null;
            try
            {
                result.startResolutionForResult(LxDRestaurant.ms_LxDRestaurant, LxGooglePlayService.REQUEST_SIGN_IN);
            }
            catch(IntentSender.SendIntentException ex)
            {
                if(LxGooglePlayService.ms_GoogleApiClient != null)
                    LxGooglePlayService.ms_GoogleApiClient.connect();
            }
        }

    };

    public static void sendAchievements(String achievements)
    {
        Log.d("LxDRestaurant", "sendAchievements");
        Message msg = new Message();
        msg.what = GPS_SEND_ACHI;
        msg.obj = achievements;
        ms_playServiceMessageHandler.sendMessage(msg);
    }

    public static void showAchievements()
    {
        Log.d("LxDRestaurant", "showAchievements");
        Message msg = new Message();
        msg.what = GPS_SHOW_ACHI;
        ms_playServiceMessageHandler.sendMessage(msg);
    }

    /**
     * Returns while the first connect is still pending, so that connect's callback keeps its
     * CONNECT_FIRST meaning. For example, a start that arrives after createGoogleApiClient but
     * before its callback sends no second connect. Otherwise CONNECT_START marks the coming
     * callback as a state refresh. The flag is set even when no client exists yet.
     */
    public static void playGameOnStart()
    {
        if(CONNECT_FIRST)
            return;

        CONNECT_START = true;

        if(LxGooglePlayService.ms_GoogleApiClient != null)
            LxGooglePlayService.ms_GoogleApiClient.connect();
    }
    /**
     * Pairs with playGameOnStart, which reconnects the same client.
     */
    public static void playGameOnStop()
    {
        if(LxGooglePlayService.ms_GoogleApiClient != null)
            LxGooglePlayService.ms_GoogleApiClient.disconnect();
    }

    /**
     * Native methods are only called from Runnables queued on the GL surface view;
     * nativeShowAchievementResult gets 0 when the achievements screen could not be shown.
     */
    public native static void nativeReplacePlayGameLoginState();
    public native static void nativeShowAchievementResult(int nTypeForShowProgressDialog);
}
