/*
 * Shows the splash drawable cropped to fill the image view. It then polls AppConfig on the main
 * thread once a second and calls onComplete once isLoaded is true. There is no timeout, so if
 * loading never finishes, onComplete is never called.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import app.util.AppConfig
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ShowInitialSplashScreenCommand(
    private val activity: Activity,
    context: Context,
    var onComplete: () -> Unit
) : Task2 {

    override fun run2() {
        loadSplashScreen()
    }

    private fun loadSplashScreen() {
        val splashScreen = activity.findViewById<View>(R.id.splashBackgroundId) as ImageView

        splashScreen.setImageResource(R.drawable.screen)
        splashScreen.scaleType = ImageView.ScaleType.CENTER_CROP

        // Checks once a second until the session data is loaded, then stops and completes.
        CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                if (AppConfig.getInstance().isLoaded) {
                    // cancel() only marks the coroutine cancelled, so onComplete still runs right
                    // after it. The loop then ends because isActive is false, which means
                    // onComplete runs once.
                    cancel()
                    onComplete()
                } else {
                    delay(1000L)
                }
            }
        }
    }
}
