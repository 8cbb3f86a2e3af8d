package com.fenrivel.base.social

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ShareHelper {

    /**
     * Shares the message as text through the share sheet. With a scheme, the share goes straight
     * to the app that opens that URL scheme; when no app does, ActivityNotFoundException is thrown.
     */
    @JvmStatic
    fun share(message: String, scheme: String?, activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
        if (scheme == null) {
            activity.startActivity(Intent.createChooser(intent, null))
            return
        }
        val app = activity.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://")), 0)
            ?: throw ActivityNotFoundException("No app opens $scheme")
        // Pinned to that app's package. If that app takes no text ACTION_SEND, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(intent.setPackage(app.activityInfo.packageName))
    }
}
