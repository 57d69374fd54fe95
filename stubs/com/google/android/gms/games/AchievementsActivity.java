/*
 * Lists bare ids, one per line, without Play Games' names, icons or progress.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

/** Stand-in for Play Games' achievements screen: lists the unlocked achievement ids it is given. */
public class AchievementsActivity extends Activity {
    public static final String EXTRA_UNLOCKED = "unlocked";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView list = new TextView(this);
        list.setText(TextUtils.join("\n", getIntent().getStringArrayListExtra(EXTRA_UNLOCKED)));
        setContentView(list);
    }
}
