/*
 * Schedules and cancels local notifications through AlarmManager; each alarm fires a broadcast to
 * LxLocalPushReceiver that carries the message and key. It is a lazily created singleton, and init
 * must be given an Activity before any other call, because every method takes its context from
 * that Activity.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public class LxLocalPushMessage {
    static LxLocalPushMessage   g_instance = null;
    Activity    				m_activity;

    static public LxLocalPushMessage getInstance(){
        if( g_instance == null ) {
            g_instance = new LxLocalPushMessage();
        }
        return g_instance;
    }

    public void init(Activity activity){
        m_activity = activity;
    }

    public void localPush(String strMsg, int seconds, int pushKey){
        Log.d( "LxDRestaurant", "localPush" );

        Intent intent = new Intent( m_activity.getApplicationContext(), LxLocalPushReceiver.class );
        intent.putExtra("key", pushKey );
        intent.putExtra("msg", strMsg );

        // pushKey is the request code, so localPushClear can rebuild a matching PendingIntent from
        // the same key. Extras do not affect the match, so they replace those of an earlier push.
        PendingIntent sender = PendingIntent.getBroadcast(m_activity.getApplicationContext(), pushKey, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) m_activity.getSystemService(Activity.ALARM_SERVICE);

        // The delay is in seconds from now; the long literal keeps the multiplication from
        // overflowing int, since 3,000,000 seconds would be 3,000,000,000 ms, which is past the
        // int limit.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, sender);
    }

    public void localPushClear(int pushKey) {
        Intent intent = new Intent( m_activity.getApplicationContext(), LxLocalPushReceiver.class );

        // This intent matches the one from localPush by component and request code, which is what
        // the alarm cancel below relies on; the PendingIntent itself is cancelled as well.
        PendingIntent sender = PendingIntent.getBroadcast(m_activity.getApplicationContext(), pushKey, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) m_activity.getSystemService(Activity.ALARM_SERVICE);

        am.cancel(sender);
        sender.cancel();
    }

    public void localPushAllClear(String strPushKeyList ){
        // Keys are comma-separated: "3,,7" clears 3 and 7 and skips the empty piece, while a
        // non-numeric piece throws NumberFormatException.
        String[] pushKeys = strPushKeyList.split( "," );
        for( String strKey : pushKeys ){
            if( strKey != null && strKey.equals("") == false ) {
                localPushClear(Integer.parseInt(strKey));
            }
        }
    }
}
