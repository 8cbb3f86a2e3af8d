package com.fenrivel.base.feedback

import android.app.Dialog
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import app.config.RemoteConfigs
import app.util.SentryEventStore
import com.alliedbloom.dagesh.R
import com.fenrivel.base.binding.DialogBinding

/**
 * Asks for feedback on the crash that ended the last session. Sending or closing clears the
 * pending flag, so it is asked once.
 */
object FeedbackDialog {
    /**
     * Shows the dialog when a crash is pending and remote config enables it, and calls onClosed
     * once it is closed; null when it is not shown.
     */
    @JvmStatic
    @JvmOverloads
    fun showIfPending(activity: ComponentActivity, onClosed: () -> Unit = {}): Dialog? {
        // Both conditions are needed. toBoolean is true only for "true" in any letter case, and
        // every other config value counts as disabled.
        if (!SentryEventStore.isFeedbackAlert ||
            !RemoteConfigs.getInstance().getConfig().getString("user_feedback_enabled").toBoolean()
        ) return null
        val viewModel = FeedbackViewModel()
        val binding = DataBindingUtil.inflate<DialogBinding>(activity.layoutInflater, R.layout.userfeedback_layout, null, false)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = activity
        val dialog = Dialog(activity)
        dialog.setContentView(binding.root)
        // The dismiss listener runs for every way of closing (either button, Back or outside tap),
        // so the flag is cleared and onClosed runs once.
        dialog.setOnDismissListener {
            SentryEventStore.isFeedbackAlert = false
            onClosed()
        }
        binding.closeButton.setOnClickListener { dialog.dismiss() }
        binding.actionButton.setOnClickListener {
            // Sent before dismissing, so the feedback goes out before onClosed continues the
            // start.
            viewModel.sendFeedback()
            dialog.dismiss()
        }
        dialog.show()
        return dialog
    }
}
