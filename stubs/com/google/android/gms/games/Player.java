/*
 * Has only an id; Play Games' Player also carries a display name and images.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Stand-in for Play Games' Player: the player of a signed-in account, whose id is "p" + account id. */
public class Player {
    private final String playerId;

    Player(GoogleSignInAccount account) {
        playerId = "p" + account.getId();
    }

    public String getPlayerId() {
        return playerId;
    }
}
