/*
 * Shows rewarded video ads through fifteen numbered slots and only requests them after Google UMP
 * consent has been handled. The flow starts at ump_initialize. Once consent info is updated, or
 * the consent form is handled, ump_canRequestAds calls admob_initialize. That call builds every
 * slot object after MobileAds finishes, then asks for an ad in slots 1 to 14. Each slot's load,
 * request and reward state lives in a LxAdmobInstance held by a lazily created singleton, and the
 * SDK callbacks flip those flags. When the requested slot has no ad, any other loaded slot is
 * shown in its place, and results go back to native code through the native methods.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;

import java.util.Iterator;
import java.util.Map;

/**
 * 앱내 보상형 광고
 * 0: 보상없음
 */
public class LxAdmobHelper {

    /**
     * Slot 0 is reserved as no reward; admob_requestVideoAds rejects it, so index 0 is never
     * loaded.
     */
    static final int ADMOB_NONE_TYPE = 0;
    /**
     * Added to a show-failure code so admob_getErrorMsgVideoAds can tell it from a load-failure
     * code; a show error of 3 is stored as 1003.
     */
    static final int ERROR_ADMOB_FAIL_SHOW = 1000;
    /**
     * Number of slots including reserved slot 0, so valid ad types run from 1 to 14; it must match
     * the length of m_adUnitId.
     */
    static final int ADMOB_INSTANCE_COUNT = 15;
    static final String TAG = "[AdmobHelper]";


    /**
     * Per-slot state indexed by ad type; entries stay null until the MobileAds initialization
     * callback fills them, and every reader treats null as not ready.
     */
    private final LxAdmobInstance[] m_admobInstance = new LxAdmobInstance[ADMOB_INSTANCE_COUNT];
    private static LxAdmobHelper g_instance = null;
    /**
     * Ad unit id for each slot, indexed by the same ad type as m_admobInstance.
     */
    private static final String[] m_adUnitId = {
            "" //None
            , "YOUR_ADMOB_AD_UNIT_ID_01"
            , "YOUR_ADMOB_AD_UNIT_ID_02"
            , "YOUR_ADMOB_AD_UNIT_ID_03"
            , "YOUR_ADMOB_AD_UNIT_ID_04"
            , "YOUR_ADMOB_AD_UNIT_ID_05"
            , "YOUR_ADMOB_AD_UNIT_ID_06"
            , "YOUR_ADMOB_AD_UNIT_ID_07"
            , "YOUR_ADMOB_AD_UNIT_ID_08"
            , "YOUR_ADMOB_AD_UNIT_ID_09"
            , "YOUR_ADMOB_AD_UNIT_ID_10"
            , "YOUR_ADMOB_AD_UNIT_ID_11"
            , "YOUR_ADMOB_AD_UNIT_ID_12"
            , "YOUR_ADMOB_AD_UNIT_ID_13"
            , "YOUR_ADMOB_AD_UNIT_ID_14"

    };
    public LxAdmobHelper() { }

    /**
     * Forwards resume to IronSource using the shared LxDRestaurant activity.
     */
    static public void onResume() {
        IronSource.onResume(LxDRestaurant.ms_LxDRestaurant);
    }

    static public void onPause() {
        IronSource.onPause(LxDRestaurant.ms_LxDRestaurant);
    }
    /**
     * Lazily creates the single helper whose m_admobInstance array every static method reads.
     */
    private static LxAdmobHelper getInstance() {
        if(g_instance == null) {
            g_instance = new LxAdmobHelper();
        }

        return g_instance;
    }

    public static void admob_initialize() {
        // Slot objects are created only inside this completion callback, so a request made before
        // it runs finds a null slot and does nothing. Running it again replaces every slot with a
        // fresh object, dropping any ad already loaded.
        MobileAds.initialize(LxDRestaurant.ms_LxDRestaurant, initializationStatus -> {
            for(int i=0; i<ADMOB_INSTANCE_COUNT; ++i) {
                getInstance().m_admobInstance[i] = new LxAdmobInstance();
            }

            // Adapter statuses are only logged; a mediation adapter that is not READY does not
            // stop loading.
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            Iterator<Map.Entry<String, AdapterStatus>> it = statusMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AdapterStatus> entry = it.next();
                String adapterName = entry.getKey();
                AdapterStatus adapterStatus = entry.getValue();
                Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d", adapterName, adapterStatus.getDescription(), adapterStatus.getLatency()));
                if(adapterStatus.getInitializationState() == AdapterStatus.State.READY)
                {
                    Log.d(TAG, String.format("Adapter State:ON Ready > name: %s, Description: %s, Latency: %d", adapterName, adapterStatus.getDescription(), adapterStatus.getLatency()));
                }

            }
            // Loading starts only after the slots exist.
            admob_initLoadAllAds();
        });
    }

    /**
     * Requests an ad for each of slots 1 to 14; admob_requestVideoAds skips slots that are loaded
     * or still loading, so calling this again only refills empty slots.
     */
    private static void admob_initLoadAllAds() {
        for(int i=0; i<ADMOB_INSTANCE_COUNT; ++i)
        {
            if(i==ADMOB_NONE_TYPE) {
                continue;
            }
            admob_requestVideoAds(i);
        }
    }

    /**
     * Returns true if the requested slot, or failing that any slot from 1 to 14, holds a loaded
     * ad, matching the fallback admob_startVideoAds uses; with type 3 empty and slot 7 loaded it
     * returns true. Out-of-range types return false without trying the fallback.
     */
    public static boolean admob_isReadyVideoAds(int viewAdType) {
        if(viewAdType <= ADMOB_NONE_TYPE || viewAdType >= ADMOB_INSTANCE_COUNT) {
            return false;
        }

        LxAdmobInstance adInstance = getInstance().m_admobInstance[viewAdType];
        if( (adInstance!= null) && adInstance.m_isLoaded && (adInstance.m_reward!=null))
        {
            return true;
        }

        /**
         * 대체 광고 여러개중에 있는지 조사.
         */
        for(int i=1; i<ADMOB_INSTANCE_COUNT; ++i )
        {
            adInstance = getInstance().m_admobInstance[i];
            if( (adInstance!= null) && adInstance.m_isLoaded && (adInstance.m_reward!=null) ) {
                return true;
            }
        }


        return false;
    }

    /**
     * Returns the slot's last recorded error: -1 if none yet, a LoadAdError code after a failed
     * load, or a show error plus ERROR_ADMOB_FAIL_SHOW; -2 means the type is out of range or slots
     * are not yet created.
     */
    public static int admob_getErrorMsgVideoAds(int viewAdType) {
        if(viewAdType <= ADMOB_NONE_TYPE || viewAdType >= ADMOB_INSTANCE_COUNT) {
            return -2;
        }

        LxAdmobInstance adInstance = getInstance().m_admobInstance[viewAdType];
        if( adInstance !=null ) return adInstance.m_errorCode;
        return -2;
    }

    public static void admob_requestVideoAds(int viewAdType) {


        if(viewAdType <= ADMOB_NONE_TYPE || viewAdType >= ADMOB_INSTANCE_COUNT) {
            return;
        }

        LxAdmobInstance adInstance = getInstance().m_admobInstance[viewAdType];

        // A null slot means initialization has not finished; the request is dropped, not queued.
        if(adInstance != null) {
            // The in-flight flag stops a second load for the same slot while one is pending, and a
            // loaded slot is left alone until its ad is shown.
            if (adInstance.m_isLoaded == false &&
                    adInstance.m_bIsGoingRequest == false) {
                adInstance.m_bIsGoingRequest = true;
                adInstance.m_isLoaded = false;
                adInstance.m_bIsRewarded = false;

                loadRewardedAd(viewAdType);
            }
        }

    }

    /**
     * Builds the request and hands the result to the slot captured at request time; both load
     * callbacks clear the in-flight flag so the slot can be requested again.
     */
    private static void loadRewardedAd(int viewAdType) {
        final LxAdmobInstance adInstance = getInstance().m_admobInstance[viewAdType];
        final String adUnitId = m_adUnitId[viewAdType];
        // 광고 요청
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // ump_isConsentAccept reads m_consentInformation, so ump_initialize must have run first.
        if(!ump_isConsentAccept()) {
            /**
             * EEA일반사용자 : 개인정보 수집동의가 되어있지 않은경우
             */
            Bundle extras = new Bundle();
            // The npa extra set to 1 on the AdMob adapter asks for non-personalized ads.
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            Log.w(TAG, ">> Admob 비개인화 광고 요청 (npa=1) 설정됨 - TYPE: " +viewAdType);
        } else {
            /**
             * EEA일반사용자 - 개인정보기입함
             * Non-EEA일반사용자 - 모든 개인정보 기입
             */
            Log.w(TAG, ">> Admob 맞춤형 광고 요청 - TYPE: " +viewAdType);
        }

        AdRequest request = adRequestBuilder.build();

        RewardedAd.load(LxDRestaurant.ms_LxDRestaurant, adUnitId, request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        if(adInstance != null)
                        {
                            adInstance.m_isLoaded = true;
                            adInstance.m_bIsGoingRequest = false;
                            // The ad object is kept until shown; readiness checks require both
                            // m_isLoaded and a non-null m_reward.
                            adInstance.m_reward = rewardedAd;
                            Log.d(TAG, "Ad loaded: " + adUnitId);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if(adInstance != null)
                        {
                            adInstance.m_isLoaded = false;
                            adInstance.m_bIsGoingRequest = false;
                            // The failure code is kept for admob_getErrorMsgVideoAds; no retry
                            // happens here, so the slot stays empty until admob_requestVideoAds is
                            // called again.
                            adInstance.m_errorCode = loadAdError.getCode();
                            Log.d(TAG, "Failed to load: " + adUnitId + ", Code: " + loadAdError.getCode());
                        }
                    }
                });
    }

    /**
     * Shows the requested slot's ad or, if it has none, the first loaded slot counting up from 1,
     * while still reporting the requested type to native code. With type 3 empty and slots 5 and 7
     * loaded, slot 5's ad is shown and reported as type 3. The type indexes the array directly, so
     * callers must pass 0 to 14.
     */
    public static void admob_startVideoAds(int viewAdType)
    {
        LxAdmobInstance adInstance = getInstance().m_admobInstance[viewAdType];


        if((adInstance!= null) && adInstance.m_isLoaded && (adInstance.m_reward!=null) )
        {
            showAd(viewAdType, viewAdType, adInstance);
            return;

        } else {


            /**
             * 대체 광고 여러개중에 있는지 조사.
             */
            for(int i=1; i<ADMOB_INSTANCE_COUNT; ++i) {
                adInstance = getInstance().m_admobInstance[i];
                if( (adInstance!= null) && adInstance.m_isLoaded && (adInstance.m_reward!=null) )
                {
                    showAd(viewAdType, i, adInstance);
                    return;
                }
            }

        }
        // Nothing is reported to native code when no slot is ready.
        Log.d(TAG, "No available ad to show");
    }

    /**
     * nAdsType is the type the caller asked for and goes to the native callbacks; viewAdType is
     * the slot actually shown, which is cleared and reloaded afterward.
     */
    private static void showAd(final int nAdsType, final int viewAdType, final LxAdmobInstance instance) {
        // 광고 표시
        instance.m_bIsRewarded = false;

        // show is posted to the activity's UI thread; earning the reward reports success to native
        // code at once, before the ad is closed.
        LxDRestaurant.ms_LxDRestaurant.runOnUiThread(() -> instance.m_reward.show(LxDRestaurant.ms_LxDRestaurant, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                instance.m_bIsRewarded = true;                      // 보상 완료
                nativeOnWatchVideoAds(nAdsType, true);
            }
        }));

        instance.m_reward.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // 광고 종료 후 전면 광고 재요청
                if(instance.m_bIsRewarded == false) {
                    // A close without a reward is reported as failed, so each shown ad that closes
                    // yields one watch result.
                    nativeOnWatchVideoAds(nAdsType, false);     //광고 보기를 취소 하였습니다.
                }
                // Called on every close, rewarded or not.
                nativeOnAdRandomBoxClicked(nAdsType);

                // Clearing the slot first lets admob_requestVideoAds pass its not-loaded check and
                // load a fresh ad.
                instance.m_isLoaded = false;
                instance.m_reward = null;
                admob_requestVideoAds(viewAdType);

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

                // 광고 표시 실패 처리
                instance.m_isLoaded = false;
                instance.m_reward = null;
                // Offsetting by ERROR_ADMOB_FAIL_SHOW keeps show failures apart from load failures
                // in the same field.
                instance.m_errorCode = adError.getCode()+ERROR_ADMOB_FAIL_SHOW; //광고 표시 중 에러 발생.
                nativeOnWatchVideoAds(nAdsType, false);

                admob_requestVideoAds(viewAdType);
            }
        });
    }
    /**
     * Implemented in native code; receives the requested ad type and whether the reward was
     * earned.
     */
    private static native void nativeOnWatchVideoAds(int nAdsType, boolean bCompleted);
    private static native boolean nativeIsAdTestDevice();
    private static native void nativeOnAdRandomBoxClicked(int nAdsType);

    /**
     * Google UMP
     * 사용자 동의정보 수집양식
     */
    private static ConsentInformation m_consentInformation = null;



    /**
     * Asks UMP for updated consent info, then either goes straight to ad setup or loads the
     * consent form first. It must run before any other ump_ method, since they dereference
     * m_consentInformation.
     */
    static public void ump_initialize() {
        m_consentInformation = UserMessagingPlatform.getConsentInformation(LxDRestaurant.ms_LxDRestaurant);

        // Users are not tagged as under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        m_consentInformation.requestConsentInfoUpdate(
                LxDRestaurant.ms_LxDRestaurant,
                params,
                () ->
                {
                    switch (m_consentInformation.getConsentStatus())
                    {
                        // Outside the EEA, or once the user has already chosen, ads are set up
                        // without showing a form.
                        case ConsentInformation.ConsentStatus.NOT_REQUIRED: {
                            /**
                             * 사용자 정보 획득이 필요하지 않은 국가
                             *  - "유럽경제지역(EEA)" 내 위치하지 않는 사용자
                             */
                            Log.w("UMP", "ConsentStatus : >> 사용자정보 획득이 필요하지 않은 국가");
                            ump_canRequestAds();
                            break;
                        }
						case ConsentInformation.ConsentStatus.OBTAINED: {
							/**
							 * 사용자 정보 획득이 필요한 국가이며, 유저가 동의/거부 상태값을 선택함.
							 */
							Log.w("UMP", "ConsentStatus : >> 사용자의 권한 획득이 필요한 국가이며, 유저가 동의/거부 상태값을 선택함");
							ump_canRequestAds();
							break;
						}
                        case ConsentInformation.ConsentStatus.REQUIRED: {
                            /**
                             * 사용자 정보 획득이 필요한 국가
                             */
                            Log.w("UMP", "ConsentStatus : >> 사용자정보 획득이 필요한 국가");
                            // The form's completion callback continues to ump_canRequestAds.
                            ump_loadConsentForm();
                            break;
                        }
                        case ConsentInformation.ConsentStatus.UNKNOWN:
                        {
                            /**
                             * "ConsentInformation.ConsentStatus.UNKNOWN : 0"
                             *  - 알수없는 상태
                             */
                            Log.w("UMP", "ConsentStatus : >> 알수없는 설정 상태");
                            // Unknown and any other status also go through the form, which UMP
                            // shows only when it is required.
                            ump_loadConsentForm();
                            break;
                        }
                        default: {
                            Log.w("UMP", String.format("ConsentStatus : >> Default(%d)", m_consentInformation.getConsentStatus()));
                            ump_loadConsentForm();
                            break;
                        }
                    }
                },
                (FormError formError) ->
                {
                    // Handle the error.
                    Log.w("UMP", String.format("%s : %s", formError.getErrorCode(), formError.getMessage()));
                }
        );



    }

    /**
     * Loads the consent form and shows it when required; an error stops the flow there, so
     * admob_initialize is not reached from this path.
     */
    public static void ump_loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(LxDRestaurant.ms_LxDRestaurant, (loadAndShowError) -> {
            if(loadAndShowError != null) {
                Log.w("UMP", String.format("%s : %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                return;
            }
            ump_canRequestAds();
        });
    }

    /**
     * Sets up ads whatever canRequestAds returns; only the log differs, and personalization is
     * decided per request by ump_isConsentAccept.
     */
    public static void ump_canRequestAds() {
        if (m_consentInformation.canRequestAds()) {
            Log.w("UMP", ">> ump_canRequestAds 사용자정보수집 동의서 정상적으로 처리됨.");

        } else {
            Log.w("UMP", ">> ump_canRequestAds 사용자정보수집 동의서 정상적으로 처리하지 못함.");
        }
        admob_initialize();
    }

    /**
     * Offered only when the consent status is OBTAINED or REQUIRED; after the form closes without
     * error, empty slots are reloaded so their new requests use the updated choice.
     */
    public static void ump_showPrivacyOptionsForm() {
        if(ump_isConsentStatus()) {
            Log.w("UMP", ">> ump_showPrivacyOptionsForm. 사용자정보수집동의 팝업창 출력.");
            LxDRestaurant.ms_LxDRestaurant.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserMessagingPlatform.showPrivacyOptionsForm(LxDRestaurant.ms_LxDRestaurant, (formError -> {
                        if (formError != null) {
                            Log.w("UMP", String.format("%s : %s", formError.getErrorCode(), formError.getMessage()));
                            return;
                        }
                        admob_initLoadAllAds();
                    }));
                }
            });

        } else {
            Log.w("UMP", ">> ump_showPrivacyOptionsForm. 사용자정보수집동의가 필요하지 않은 국가.");
        }
    }

    /**
     * True only for OBTAINED or REQUIRED, the statuses where a consent choice applies to the user.
     */
    public static boolean ump_isConsentStatus() {
        int  consentStatus = m_consentInformation.getConsentStatus();
        if(consentStatus == ConsentInformation.ConsentStatus.OBTAINED
                || consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
        { /**ump_loadConsentForm의 형태에 따라서 2가지중 하나가 선택됨*/
            return true;
        }
        return false;
    }

    /**
     * Non-EEA users (NOT_REQUIRED) count as accepted. Otherwise it reads the IAB TCF
     * purpose-consent string that UMP stores in default shared preferences and accepts only the
     * exact string of eleven '1' characters; a missing value, any '0' or a different length leads
     * to non-personalized requests.
     */
    public static boolean ump_isConsentAccept() {
        if(m_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return true; //eea지역이 아닌곳의 사용자는 동의된것처럼 해야됨.
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LxDRestaurant.ms_LxDRestaurant);


        String purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");

        Log.w("UMP", String.format(">> ump_isConsentAccept. 개인정보수집동의 상태값: %s", purposeConsents));

        if(purposeConsents.isEmpty()) {
            return false;
        }
        return (purposeConsents.equals("11111111111"));
    }
}
