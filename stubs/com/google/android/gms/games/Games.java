/*
 * The older API takes its account from GoogleSignIn rather than from the GoogleApiClient's own
 * connection, and SCOPE_GAMES goes unused by the builder.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Play Games' Games (the Play Games app is not on these machines): the clients for a
 * signed-in account, and the older API that works through a connected GoogleApiClient, whose
 * account is the one GoogleSignIn keeps.
 */
public final class Games {
    /** Names the Games API to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context, account);
    }

    /**
     * Context and account are ignored; the client only records a popup gravity.
     */
    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static void signOut(GoogleApiClient client) {
        GoogleSignIn.getClient(client.getContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private static AchievementsClient achievementsOf(GoogleApiClient client) {
        Context context = client.getContext();
        return new AchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return new Player(GoogleSignIn.getLastSignedInAccount(client.getContext())).getPlayerId();
        }
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            achievementsOf(client).unlock(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return achievementsOf(client).getAchievementsIntent().getResult();
        }
    }
}
