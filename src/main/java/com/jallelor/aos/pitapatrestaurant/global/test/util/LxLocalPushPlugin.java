/*
 * Static entry points that forward the scheduling and clearing of local notifications to the
 * LxLocalPushMessage singleton, which must already have an Activity from init.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

public class LxLocalPushPlugin {
    public static void localPush(String strMsg, int seconds, int pushKey ){
        LxLocalPushMessage.getInstance().localPush(strMsg, seconds, pushKey);
    }

    public static void localPushClear(int pushKey){
        LxLocalPushMessage.getInstance().localPushClear(pushKey);
    }

    public static void localPushAllClear(String strPushKeyList){
        LxLocalPushMessage.getInstance().localPushAllClear(strPushKeyList);
    }
}
