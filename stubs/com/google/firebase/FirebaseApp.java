/*
 * initializeApp always creates the app without reading any Firebase options from resources, and
 * only the default app can ever exist.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseApp (the Firebase servers can't be reached here): keeps the list
 * of initialised apps and the application context the other Firebase stand-ins work in.
 */
public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Creates the default app once; later calls return it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp(context.getApplicationContext()));
            Log.d("FirebaseApp", "initializeApp " + context.getPackageName());
        }
        return apps.get(0);
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty())
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        return apps.get(0);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
