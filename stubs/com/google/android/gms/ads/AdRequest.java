/*
 * Only the per-adapter extras are kept; the Mobile Ads SDK's request also carries keywords, a
 * content URL and more.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mobile Ads SDK's ad request: holds the extras given per mediation adapter. */
public class AdRequest {
    private final Map<Class<?>, Bundle> m_networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        m_networkExtras = networkExtras;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> m_networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            m_networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(m_networkExtras));
        }
    }
}
