package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.base.tasks.Task

/**
 * A task whose run does nothing.
 */
class NoOpCommand(private val activity: Activity) : Task {
    override fun run() {

    }
}
