package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's GraphRequest, for the /me request: executeAsync answers on the
 * main looper with the requested fields the stand-in knows ("id", the token's user id), or with no
 * object when the token is missing or expired.
 */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and sends no request, unlike the real call, which returns the running task;
     * fields other than id are left out here.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean askedForId = Arrays.asList(parameters.getString("fields", "id").split(",")).contains("id");
            JSONObject me = token == null || token.isExpired() ? null
                    : new JSONObject(askedForId ? Map.of("id", token.getUserId()) : Map.of());
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
