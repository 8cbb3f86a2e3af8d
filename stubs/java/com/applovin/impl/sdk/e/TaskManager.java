// Stand-in for the AppLovin SDK internal task manager (returned by `m.S()`): queues tasks and runs
// them one after another on a background thread.
package com.applovin.impl.sdk.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AppLovinSdk tasks");
        thread.setDaemon(true);
        return thread;
    });

    public void a(a task) {
        executor.execute(task);
    }
}
