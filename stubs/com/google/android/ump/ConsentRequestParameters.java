/*
 * The underage tag is stored but never read, since ConsentInformation ignores the parameters.
 */
package com.google.android.ump;

/** Stand-in for the User Messaging Platform's consent request parameters. */
public class ConsentRequestParameters {
    private final boolean m_tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        m_tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean m_tagForUnderAgeOfConsent = false;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            m_tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(m_tagForUnderAgeOfConsent);
        }
    }
}
