// Stand-in for Google Sign-In's client. The sign-in service of this device has one account (an id
// made once per install); the app is signed in with it after an interactive sign-in (the sign-in
// screen, internal.SignInHubActivity) until signOut. Silent sign-in answers that account while the
// app is signed in, and SIGN_IN_REQUIRED otherwise. Each sign-in issues a new id token when one
// was requested.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GoogleSignInClient {

    private final Context context;
    private final String serverClientId;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.serverClientId = options.serverClientId;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** Signs the app in with this device's account and returns it (used by the sign-in screen). */
    public static GoogleSignInAccount signIn(Context context, String serverClientId) {
        SharedPreferences store = store(context);
        String id = store.getString("accountId", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
        store.edit().putString("accountId", id).putBoolean("signedIn", true).apply();
        String idToken = serverClientId == null ? null : UUID.randomUUID().toString();
        return new GoogleSignInAccount(id, "Player " + id.substring(0, 4), idToken);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (!store(context).getBoolean("signedIn", false)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(signIn(context, serverClientId));
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class).putExtra("serverClientId", serverClientId);
    }

    public Task<Void> signOut() {
        store(context).edit().putBoolean("signedIn", false).apply();
        return Tasks.forResult(null);
    }
}
