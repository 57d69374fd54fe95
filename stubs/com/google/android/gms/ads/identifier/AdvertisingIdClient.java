/*
 * Works on any thread and declares no exceptions, unlike Play services' method, which declares
 * checked exceptions and must not run on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the advertising-id client (Google Play services is not on these machines): one
 * random id, made on first use and kept in the app's private preferences for the install.
 */
public class AdvertisingIdClient {
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String m_id;

        Info(String id) {
            m_id = id;
        }

        public String getId() {
            return m_id;
        }
    }
}
