/*
 * The title names the server client id sent by GoogleSignInClient, showing null when no id token
 * was requested, as with DEFAULT_GAMES_SIGN_IN.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for Google's sign-in screen (the Play services app is not on these machines): the user
 * enters the account's id and id token; OK returns them as the result data, Back cancels with none.
 */
public class GoogleSignInActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Google sign-in for " + getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID));
        EditText id = new EditText(this);
        EditText idToken = new EditText(this);
        id.setHint(EXTRA_ID);
        idToken.setHint(EXTRA_ID_TOKEN);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, id.getText().toString())
                    .putExtra(EXTRA_ID_TOKEN, idToken.getText().toString()));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(id);
        layout.addView(idToken);
        layout.addView(ok);
        setContentView(layout);
    }
}
