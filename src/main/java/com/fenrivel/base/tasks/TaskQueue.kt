package com.fenrivel.base.tasks

class TaskQueue(private val queue: ArrayList<Task>) {
     fun runAll(): TaskQueue {
        queue.forEach { task ->
            task.run()
        }
        // Clearing after the loop means each task runs once; if a task throws, the rest are
        // skipped and the queue stays unchanged.
        queue.clear()

        return this
    }
}
