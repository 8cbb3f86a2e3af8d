package com.fenrivel.base.tasks

/**
 * A start-up command, run as a Task. Each command overrides run, or run2, which run calls.
 */
interface Task2 : Task {
    /**
     * A command that overrides run skips run2; the default run2 does nothing.
     */
    override fun run() = run2()

    fun run2() {}
}
