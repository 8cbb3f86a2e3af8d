// Stand-in for Google Sign-In's account: the signed-in account's id, display name and the id token
// issued for the requested server client id (null when none was requested).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The account as the sign-in screen hands it back in its result. */
    public Intent toResult() {
        return new Intent().putExtra("googleSignInAccount.id", id)
                .putExtra("googleSignInAccount.displayName", displayName)
                .putExtra("googleSignInAccount.idToken", idToken);
    }

    static GoogleSignInAccount fromResult(Intent data) {
        if (data == null || !data.hasExtra("googleSignInAccount.id")) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("googleSignInAccount.id"),
                data.getStringExtra("googleSignInAccount.displayName"),
                data.getStringExtra("googleSignInAccount.idToken"));
    }
}
