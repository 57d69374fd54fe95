/*
 * Links resolve locally: a short link built here maps to its deep link, and any other intent data
 * maps to itself, in an already-completed task.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Dynamic Links (its servers can't be reached here): short links it builds
 * are remembered with the link they lead to, and the link that opened the app is read from the
 * launch intent's data. Logs under the tag "FirebaseDynamicLinks".
 */
public class FirebaseDynamicLinks {
    static final String TAG = "FirebaseDynamicLinks";
    private static FirebaseDynamicLinks instance;
    /** Short link made here -> the deep link it leads to. */
    final Map<String, Uri> shortLinks = new ConcurrentHashMap<>();

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null)
            instance = new FirebaseDynamicLinks();
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** Answers null when the app was not opened by a link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null)
            return Tasks.forResult(null);
        Uri link = shortLinks.getOrDefault(data.toString(), data);
        Log.d(TAG, "getDynamicLink " + data + " -> " + link);
        return Tasks.forResult(new PendingDynamicLinkData(link));
    }
}
