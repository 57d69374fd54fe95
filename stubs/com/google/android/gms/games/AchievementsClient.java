/*
 * Unlocks are held in process memory only and lost on restart, whereas Play Games stores them on
 * its servers.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games' AchievementsClient: unlocked achievement ids are kept per account id, and
 * the achievements screen (AchievementsActivity) lists the client's account's ones.
 */
public class AchievementsClient {
    private static final Map<String, Set<String>> unlockedByAccount = new HashMap<>();

    private final Context context;
    private final Set<String> unlocked;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        unlocked = unlockedByAccount.computeIfAbsent(account.getId(), id -> new LinkedHashSet<>());
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(context, AchievementsActivity.class)
                .putStringArrayListExtra(AchievementsActivity.EXTRA_UNLOCKED, new ArrayList<>(unlocked)));
    }
}
