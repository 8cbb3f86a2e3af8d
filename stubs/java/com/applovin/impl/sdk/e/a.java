// Stand-in for the AppLovin SDK internal task base `com.applovin.impl.sdk.e.a`: a named unit of
// work that the SDK's task manager runs.
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.m;

public abstract class a implements Runnable {
    private final String name;
    protected final m b_3;

    protected a(String name, m sdk) {
        this.name = name;
        this.b_3 = sdk;
    }

    @Override
    public String toString() {
        return name;
    }
}
