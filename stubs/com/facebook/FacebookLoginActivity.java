package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for Facebook's login screen (Facebook's servers are not reachable here), started for
 * REQUEST_CODE: the user enters a user id and token; OK returns them as the result data, Back
 * cancels with none.
 */
public class FacebookLoginActivity extends Activity {
    /** Used by no other startActivityForResult caller of the app. */
    public static final int REQUEST_CODE = 60000;
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Facebook login for app " + FacebookSdk.applicationId + ": "
                + getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        EditText userId = new EditText(this);
        EditText token = new EditText(this);
        userId.setHint(EXTRA_USER_ID);
        token.setHint(EXTRA_TOKEN);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        // Returns whatever is typed, even empty fields, as a successful login, since an empty
        // EditText gives an empty string rather than null; the real login screen only returns a
        // token Facebook issued.
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId.getText().toString())
                    .putExtra(EXTRA_TOKEN, token.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userId);
        layout.addView(token);
        layout.addView(ok);
        setContentView(layout);
    }
}
