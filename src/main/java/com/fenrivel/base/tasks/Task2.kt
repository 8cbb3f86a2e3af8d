package com.fenrivel.base.tasks

/**
 * A start-up command. Each command overrides run or run2; its runner calls both.
 */
interface Task2 {
    fun run() {}

    fun run2() {}
}
