// Stand-in for Twitter Kit's logger: keeps its log level.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
