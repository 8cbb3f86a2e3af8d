package com.fenrivel.base.tasks

/**
 * A unit of work run by TaskQueue, which gives it no arguments and ignores its result.
 */
interface Task {
    fun run()
}
