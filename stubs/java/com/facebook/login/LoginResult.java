// Stand-in for the Facebook SDK's login result (com.facebook.login.LoginResult).
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The new access token. */
    public AccessToken a() {
        return accessToken;
    }
}
