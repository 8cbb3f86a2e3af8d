/*
 * A Task2 whose run does nothing and returns at once.
 */
package com.fenrivel.base.commands.controllers

import android.app.Activity
import com.fenrivel.base.tasks.Task2

class NoOpCommand(private val activity: Activity) : Task2 {
    override fun run() {

    }
}
