package com.fenrivel.base.social

import android.app.Activity
import android.content.Intent
import app.log.DebugLog
import app.util.AppConfig
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * Google sign-in at start: connect signs in silently and, when the player must sign in first,
 * opens the sign-in screen (request code 2001), whose result comes back to handleResult.
 */
object SignInHelper {
    /**
     * Differs from SocialResultHandler's 2005, so the results of the two sign-in screens can be
     * told apart.
     */
    private const val RC_SIGN_IN = 2001

    private var activity: Activity? = null
    var client: GoogleSignInClient? = null
        private set

    /**
     * Must run before connect; until then client is null, connect does nothing and
     * SocialResultHandler.signIn throws.
     */
    fun initialize(activity: Activity) {
        this.activity = activity
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(AppConfig.getInstance().googleWebClientId)
            .build()
        client = GoogleSignIn.getClient(activity, options)
    }

    fun connect() {
        val client = client ?: return
        // The silent sign-in is tried first, and the sign-in screen opens only when it fails.
        client.silentSignIn().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                SocialHub.instance.signedIn(task.result)
            } else {
                activity?.startActivityForResult(client.signInIntent, RC_SIGN_IN)
            }
        }
    }

    fun handleResult(resultCode: Int, intent: Intent?) {
        // Success is decided from the intent alone; resultCode is only written to the log.
        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
        if (task.isSuccessful) {
            SocialHub.instance.signedIn(task.result)
        } else {
            activity?.let { DebugLog.log(it, "Google sign-in failed: $resultCode", false) }
        }
    }

    fun signOut() {
        // Signs the client out only; SocialHub keeps its account until its own logout runs.
        client?.signOut()
    }
}
