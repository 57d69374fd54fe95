package com.facebook.appevents;

/** Stand-in for Facebook's AppEventsConstants: the event and parameter names the game logs. */
public class AppEventsConstants {
    /**
     * The real SDK's values differ: its event and parameter names begin with fb_.
     */
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "registration_method";
}
