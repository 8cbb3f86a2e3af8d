// Stand-in for Twitter Kit: initialize keeps the config it is given.
package com.twitter.sdk.android.core;

public class Twitter {

    public static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        // Each call replaces the kept config, where Twitter Kit keeps only the first.
        config = twitterConfig;
    }
}
