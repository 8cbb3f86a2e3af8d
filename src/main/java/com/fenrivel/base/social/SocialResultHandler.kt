package com.fenrivel.base.social

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import org.apache.cordova.CallbackContext

/**
 * The game login's sign-in screen: started with its own request code, and its result answers the
 * page's pending login. Results of other request codes are not its own and are ignored.
 */
object SocialResultHandler {
    /**
     * Differs from SignInHelper's 2001, so each handler takes only its own result.
     */
    private const val RC_GAME_LOGIN = 2005

    private var pending: CallbackContext? = null

    fun signIn(activity: Activity, callback: CallbackContext) {
        // Only one login waits at a time. A second signIn before the result replaces this
        // callback, and the first is never answered.
        pending = callback
        // Throws if SignInHelper.initialize has not run, since client is still null.
        activity.startActivityForResult(SignInHelper.client!!.signInIntent, RC_GAME_LOGIN)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != RC_GAME_LOGIN) return
        val callback = pending ?: return
        // Cleared before answering, so a repeated result finds no callback and is dropped.
        pending = null
        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
        if (task.isSuccessful) {
            SocialHub.instance.signedIn(task.result)
            callback.success(SocialLogin.toJson(task.result))
        } else {
            // The failure's ApiException status code is what the page receives.
            callback.error("Sign-in failed: " + (task.exception as ApiException).statusCode)
        }
    }
}
