package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in for the Mobile Ads SDK's initialisation status: adapter class name to its status. */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
