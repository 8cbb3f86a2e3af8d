/*
 * Shows a company logo in the splash image view for a configured delay, then calls onComplete. The
 * drawable is looked up by name at run time. If there is no company_logo drawable, or the delay is
 * zero or less, the code goes straight to onComplete.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.log.DebugLog
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LogoScreenCommand(val activity: Activity, var onComplete: () -> Unit) : Task2 {
    override fun run2() {
        try {
            val splashScreen = activity.findViewById<View>(R.id.splashBackgroundId) as ImageView
            val delay =
                activity.resources.getInteger(R.integer.COMPANY_SCREEN_DELAY_MILLISECONDS)
                    .toLong()
            // The catch below covers only the view lookup, the cast and reading the delay.
            // Failures inside this coroutine do not reach it, so in that case onComplete may never
            // run.
            CoroutineScope(Dispatchers.Main).launch {
                val resId =
                    activity.resources.getIdentifier(
                        "company_logo",
                        "drawable",
                        activity.packageName
                    )
                if (resId != 0 && delay > 0) {
                    splashScreen.setImageResource(resId)
                    splashScreen.scaleType = ImageView.ScaleType.FIT_CENTER
                    delay(delay)
                }
                onComplete()
            }
        } catch (exc: Exception) {
            DebugLog.logException(activity, exc, true)
            onComplete()
        }
    }
}
