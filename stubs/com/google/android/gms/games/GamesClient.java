/*
 * No popup is ever shown, so the stored gravity has no effect.
 */
package com.google.android.gms.games;

/** Stand-in for Play Games' GamesClient: keeps where its popups are placed (a Gravity value). */
public class GamesClient {
    private int gravityForPopups;

    GamesClient() {
    }

    public void setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
    }
}
