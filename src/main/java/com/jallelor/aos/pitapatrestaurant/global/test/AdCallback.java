/*
 * Rewarded-ad load callback that stores an integer ad type for later reading.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class AdCallback extends RewardedAdLoadCallback {
	/**
	 * Set once in the constructor; nothing reassigns it.
	 */
	private int m_adsType;

	AdCallback(int adsType) {
		m_adsType = adsType;
	}

	int getAdsType() {
		return m_adsType;
	}
}
