package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (Facebook's servers are not reachable here): a
 * user's token from the Facebook login screen, current until LoginManager.logOut, valid for
 * LIFETIME_MS after it was issued.
 */
public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAt = System.currentTimeMillis() + LIFETIME_MS;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by CallbackManager on a login, cleared by LoginManager.logOut. */
    public static void setCurrentAccessToken(AccessToken token) {
        // Kept only in memory here; the real SDK also caches the token on the device so it
        // survives a restart.
        current = token;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
