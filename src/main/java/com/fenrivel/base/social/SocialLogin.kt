package com.fenrivel.base.social

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.apache.cordova.CallbackContext
import org.json.JSONObject

/**
 * The page's game login: answers with the signed-in Google account, opening the sign-in screen
 * first when the player is not signed in.
 */
class SocialLogin {

    fun login(activity: Activity, callback: CallbackContext) {
        val account = SocialHub.instance.account
        // Answers from the account SocialHub keeps, without signing in again.
        if (account != null) {
            callback.success(toJson(account))
        } else {
            SocialResultHandler.signIn(activity, callback)
        }
    }

    companion object {
        /**
         * Only the Google client signs out; SocialHub.instance still holds the account.
         */
        fun logout() = SignInHelper.signOut()

        /**
         * JSONObject.put with a null value removes the key, so a missing id, name or token is left
         * out of the answer.
         */
        internal fun toJson(account: GoogleSignInAccount): JSONObject = JSONObject()
            .put("id", account.id)
            .put("displayName", account.displayName)
            .put("idToken", account.idToken)
    }
}
