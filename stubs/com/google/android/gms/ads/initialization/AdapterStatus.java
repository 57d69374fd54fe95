/*
 * A class with a public constructor here, whereas in the Mobile Ads SDK AdapterStatus is an
 * interface.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads SDK's adapter status: state, description and start-up latency. */
public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State m_state;
    private final String m_description;
    private final int m_latency;

    public AdapterStatus(State state, String description, int latency) {
        m_state = state;
        m_description = description;
        m_latency = latency;
    }

    public State getInitializationState() {
        return m_state;
    }

    public String getDescription() {
        return m_description;
    }

    public int getLatency() {
        return m_latency;
    }
}
