/*
 * Holds only a code, whereas the Mobile Ads SDK's AdError also carries a message and a domain.
 */
package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's error: the code the SDK reports. */
public class AdError {
    private final int m_code;

    public AdError(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    }
}
