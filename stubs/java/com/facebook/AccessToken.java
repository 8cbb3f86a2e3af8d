// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): the signed-in local user's
// token, id and granted permissions; the current one is kept in the app's preferences.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Tokens here carry no expiry and are made locally, unlike the SDK's, which carry an expiry date
 * and come from its login service.
 */
public final class AccessToken {
    public static final Companion p = new Companion();

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    /** Granted permissions. */
    public Set<String> k() {
        return permissions;
    }

    /** The token string. */
    public String m() {
        return token;
    }

    /** The user's id. */
    public String n() {
        return userId;
    }

    public static final class Companion {
        private AccessToken current;

        /** The current access token, null when signed out. */
        public AccessToken e() {
            return current;
        }

        /** Makes token the current one; null signs out. */
        public void set(AccessToken token) {
            current = token;
            SharedPreferences prefs = prefs();
            if (prefs == null) return;
            SharedPreferences.Editor editor = prefs.edit().remove("token");
            if (token != null) {
                editor.putString("token", token.token).putString("user_id", token.userId)
                        .putStringSet("permissions", token.permissions);
            }
            editor.apply();
        }

        void load() {
            SharedPreferences prefs = prefs();
            String token = prefs.getString("token", null);
            current = token == null ? null : new AccessToken(token, prefs.getString("user_id", null),
                    new HashSet<>(prefs.getStringSet("permissions", new HashSet<>())));
        }

        /** Signs the local user in (the one signed in before on this install, or a new one) with a new token. */
        public AccessToken newToken(Set<String> permissions) {
            SharedPreferences prefs = prefs();
            String userId = prefs.getString("user_id", String.valueOf(Math.abs(new Random().nextLong())));
            set(new AccessToken(UUID.randomUUID().toString(), userId, permissions));
            return current;
        }

        private static SharedPreferences prefs() {
            Context context = FacebookSdk.getApplicationContext();
            return context == null ? null : context.getSharedPreferences("com.facebook.AccessToken", Context.MODE_PRIVATE);
        }
    }
}
