package com.google.android.gms.ads.rewarded;

/** Stand-in for the Mobile Ads SDK's reward item, handed to the reward listener (the app reads none of it). */
public interface RewardItem {
}
