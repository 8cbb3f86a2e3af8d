// Stand-in for the AppLovin SDK internal `com.applovin.impl.sdk.m` (the SDK instance): holds the
// settings, the user's cuid, two random tokens made once per instance, and the task manager.
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.e.TaskManager;

import java.util.Map;
import java.util.UUID;

public class m {
    private final String cuid;
    private final Map<b<?>, Object> settings;
    private final String compassRandomToken = UUID.randomUUID().toString();
    private final String applovinRandomToken = UUID.randomUUID().toString();
    private final TaskManager taskManager = new TaskManager();

    public m(String cuid, Map<b<?>, Object> settings) {
        this.cuid = cuid;
        this.settings = settings;
    }

    /** The value set for a settings key, else the key's default. */
    @SuppressWarnings("unchecked")
    public <T> T a(b<T> key) {
        return settings.containsKey(key) ? (T) settings.get(key) : key.c;
    }

    public String m() {
        return cuid;
    }

    public String n() {
        return compassRandomToken;
    }

    public String o() {
        return applovinRandomToken;
    }

    public TaskManager S() {
        return taskManager;
    }
}
