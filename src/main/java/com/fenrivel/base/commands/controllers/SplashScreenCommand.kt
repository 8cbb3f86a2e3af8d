/*
 * Places a full-screen splash image inside the given container when the task runs.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alliedbloom.dagesh.R
import com.fenrivel.base.tasks.Task2

class SplashScreenCommand(private val activity: Activity, private val context: Context, private var viewContainer: View) : Task2 {

    /**
     * viewContainer must be a FrameLayout, or the cast throws. Each call adds another ImageView
     * that fills the container with center-crop scaling and carries a fixed id by which it can be
     * looked up.
     */
    private fun addSplashBackground() {
        val fullScreenParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        (viewContainer as FrameLayout).addView(ImageView(context).apply {
            id = R.id.splash_background_view_id
            setImageResource(R.drawable.screen)
            layoutParams = fullScreenParams
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun run() {
        addSplashBackground()
    }

}
