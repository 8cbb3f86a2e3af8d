// Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager): a login is answered
// through the registered callback manager; the local user grants the permissions asked, and the new
// token becomes the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        // The stand-in has one way to sign in.
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.LOGIN, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            AccessToken token = AccessToken.p.newToken(new HashSet<>(data.getStringArrayListExtra("permissions")));
            callback.onSuccess(new LoginResult(token));
        });
    }

    /** Logs in with publish permissions. */
    public void l(Activity activity, Collection<String> permissions) {
        // No permission check here; the SDK throws a FacebookException when read and publish
        // permissions are mixed up.
        m(activity, permissions);
    }

    /** Logs in with read permissions. */
    public void m(Activity activity, Collection<String> permissions) {
        if (callbackManager != null) {
            callbackManager.answer(CallbackManagerImpl.LOGIN,
                    new Intent().putStringArrayListExtra("permissions", new ArrayList<>(permissions)));
        }
    }

    /** Logs out. */
    public void n() {
        AccessToken.p.set(null);
    }
}
