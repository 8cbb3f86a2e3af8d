// Stand-in for Twitter Kit's configuration and its builder: keeps what it is given.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    public final Context context;
    public final DefaultLogger logger;
    public final TwitterAuthConfig twitterAuthConfig;
    public final boolean debug;

    private TwitterConfig(Context context, DefaultLogger logger, TwitterAuthConfig twitterAuthConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.debug = debug;
    }

    public static class Builder {

        private final Context context;
        private DefaultLogger logger;
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig twitterAuthConfig) {
            this.twitterAuthConfig = twitterAuthConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, logger, twitterAuthConfig, debug);
        }
    }
}
