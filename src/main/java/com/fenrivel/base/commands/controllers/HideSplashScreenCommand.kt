/*
 * Removes the splash image from the container view, then sets the activity's requested
 * orientation. The container must be a FrameLayout, or the cast throws ClassCastException before
 * anything else happens. The removal is launched on the main dispatcher, so it happens after run2
 * returns.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HideSplashScreenCommand(private val activity: Activity, private var viewContainer: View) : Task2 {

    override fun run2() {
        removeSplashScreenViews()
    }

    private fun removeSplashScreenViews() {
        val layout = viewContainer as FrameLayout

        val imageView = activity.findViewById<ImageView>(R.id.splash_background_view_id)
        // If no view with splash_background_view_id exists, nothing is removed but the orientation
        // is still set.
        if (imageView != null) {
            GlobalScope.launch(
                Dispatchers.Main
            ) { layout.removeView(imageView) }
        }
        if ("dagesh" == "casinomasino" || "dagesh" == "dagesh") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
