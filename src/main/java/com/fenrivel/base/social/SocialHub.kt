package com.fenrivel.base.social

import app.util.SentryEventStore
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * The Google account the player is signed in with; logout forgets it.
 */
class SocialHub {
    var account: GoogleSignInAccount? = null
        private set

    fun signedIn(account: GoogleSignInAccount) {
        this.account = account
        // Mirrored into SentryEventStore, so both always change together.
        SentryEventStore.googleUserId = account.id
    }

    fun logout() {
        account = null
        SentryEventStore.googleUserId = ""
    }

    companion object {
        /**
         * JvmField lets Java read SocialHub.instance directly. There is one shared instance.
         */
        @JvmField
        val instance = SocialHub()
    }
}
