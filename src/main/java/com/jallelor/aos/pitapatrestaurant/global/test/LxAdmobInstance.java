/*
 * Holds one rewarded ad slot's state: the loaded ad, load and in-flight flags, reward flag and
 * last error code.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import com.google.android.gms.ads.rewarded.RewardedAd;

class LxAdmobInstance {
    public RewardedAd m_reward = null;
    public Boolean m_isLoaded = false;
    public int m_errorCode = -1;

    public boolean m_bIsRewarded = false;
    public boolean m_bIsGoingRequest = false;
}
