package app.core.base.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /** Shows the message until the user takes the action. */
    fun showAction(view: View, message: String, actionText: String, actionColor: Int, action: View.OnClickListener) {
        // LENGTH_INDEFINITE sets no timeout, so the action is the user's way to close it.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
            .setAction(actionText, action)
            .setActionTextColor(actionColor)
            .show()
    }
}
