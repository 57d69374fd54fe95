/*
 * Game surface view that also passes static calls from native code on to the activity. The
 * constructor stores itself and the activity in static fields and creates a main-looper Handler.
 * sendJNIMessage and sendJNIPayment post message codes to that Handler, so payment, exit-alert,
 * push and photo actions run on the main thread. The web view, browser, log and advertising-id
 * helpers use the same stored activity, so the view must be constructed before any static method
 * is called.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LxCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView  {

    private static final String TAG = "LxCocos2dxGLSurfaceView";
    public static LxCocos2dxGLSurfaceView ms_surfaceView;
    public static LxDRestaurant m_activity;
    private static Handler ms_messageHandler;
    /**
     * Message codes read by the handler switch; codes not listed there are ignored.
     */
    public static final int ALERT_EXIT_GAME			        = 80000;

    public static final int PUSH_ALLOW_OFF			        = 30000;
    public static final int PUSH_ALLOW_ON			        = 30001;

    public static final int PAYMENT_START                   = 10007;
    public static final int PAYMENT_ASYNC                   = 10008;
    public static final int PAYMENT_CONSUME_CHECK           = 10009;
    public static final int PHOTO_PICK				        = 11009;
    private static LxWebView ms_webView;
    public LxCocos2dxGLSurfaceView(Activity pActivity) {
        super(pActivity);

        ms_surfaceView = this;
        m_activity = (LxDRestaurant)pActivity;
        // Bound to the main looper so actions posted from other threads run on the UI thread.
        ms_messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch(message.what)
                {
                // Payment cases expect message.obj to be the String id set by sendJNIPayment.
                case PAYMENT_START:
                    m_activity.paymentStart((String)message.obj);
                    break;

                case PAYMENT_ASYNC:
                    m_activity.consumePurchase((String)message.obj);
                    break;

                case PAYMENT_CONSUME_CHECK:
                    m_activity.consumeCheck((String)message.obj);
                    break;

                case ALERT_EXIT_GAME:
                    m_activity.showAlertExitGame();
                    break;

                /**
                 * FIREBASE - FirebaseMessaging 에 Push 보내기위한 설정값이 변경이 필요할때
                 */
                case PUSH_ALLOW_OFF:
                case PUSH_ALLOW_ON:
                    // Both push codes share one case and pass true only for PUSH_ALLOW_ON.
                    LxFirebaseManager.requestAllowMessage(message.what==PUSH_ALLOW_ON);
                    break;

                case PHOTO_PICK:
                    m_activity.pickPhotoFromAlbum();
                    break;
                }

            }
        };
    }



    public static void openBrowser(final String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LxGateUtils.AppUtil.launchApp(m_activity, url);
    }

    public LxDRestaurant getActivity() {
        return m_activity;
    }
    public static void sendJNIMessage(int nMessage)
    {
        Message message = new Message();
        message.what = nMessage;
        ms_messageHandler.sendMessage(message);
    }

    /**
     * nPay selects the payment action, one of PAYMENT_START, PAYMENT_ASYNC or
     * PAYMENT_CONSUME_CHECK, and id travels as message.obj.
     */
    public static void sendJNIPayment(String id, int nPay)
    {
        Log.d(TAG, "Payment request: " + id + " Message:"+nPay);
        Message message = new Message();
        message.what = nPay;
        message.obj = id;
        ms_messageHandler.sendMessage(message);
    }
    public static void showWebView(int x, int y, int width, int height)
    {
        // The web view is fetched once and reused until removeWebView clears it; requestWebViewUrl
        // and removeWebView need showWebView to have run first.
        if(ms_webView == null) {
            ms_webView = LxWebView.getLxWebView();
        }
        LxWebView.setActivity(m_activity);
        ms_webView.displayWebView(x,y,width,height);
    }

    public static void requestWebViewUrl(String url)
    {
        ms_webView.updateURL(url);
    }

    public static void removeWebView()
    {
        ms_webView.removeWebView();
        // Cleared so the next showWebView fetches a web view again.
        ms_webView = null;
    }

    public static void sendRetrofitLog(String title, String msg) {
        Log.d(TAG, "[retrofit] " + title + " " + msg);
        m_activity.SendRetrofit(title, msg);
    }

    /**
     * Returns the advertising id or null: if the lookup throws, adInfo stays null and the second
     * catch absorbs the exception from getId.
     */
    public static String getAdvertisingID() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String output = null;
        try {
            output = adInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, String.valueOf(output));
        return output;
    }


}
