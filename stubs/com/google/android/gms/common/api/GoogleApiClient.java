/*
 * Nothing here ever calls onConnectionSuspended, and connecting needs only an account kept by
 * GoogleSignIn, with no network or Play services check.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient (not in play-services-basement), serving the Games
 * API: a connect() while neither connected nor connecting answers once on the main looper (a
 * disconnect() before then drops it), onConnected when GoogleSignIn keeps a signed-in account,
 * else onConnectionFailed with SIGN_IN_REQUIRED whose resolution opens the sign-in screen.
 */
public class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Replaces any earlier callbacks, where Play services' builder keeps each one added;
            // the failure listener is replaced the same way.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        /** The stand-in serves only Games.API, with its scope. */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * Scopes are ignored, like APIs.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    /** Lets the Games stand-in reach GoogleSignIn and its screens. */
    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            if (GoogleSignIn.getLastSignedInAccount(context) != null) {
                connected = true;
                connectionCallbacks.onConnected(null);
            } else {
                PendingIntent signIn = PendingIntent.getActivity(context, 0, GoogleSignIn.getClient(context,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), PendingIntent.FLAG_IMMUTABLE);
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
            }
        });
    }

    public void disconnect() {
        connected = false;
        connecting = false;
    }
}
