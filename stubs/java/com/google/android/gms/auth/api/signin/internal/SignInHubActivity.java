// Stand-in for Google Sign-In's sign-in screen: with this device's single account there is
// nothing to choose, so it signs the app in at once and hands the account back as its result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, GoogleSignInClient.signIn(this, getIntent().getStringExtra("serverClientId")).toResult());
        finish();
    }
}
