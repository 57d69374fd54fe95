package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's AppsFlyerRequestListener: told whether a request was sent. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
