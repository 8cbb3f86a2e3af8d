// Stand-in for the AppLovin SDK internal network request `com.applovin.impl.sdk.network.c` and its
// builder: what the response handler `u` sends and how.
package com.applovin.impl.sdk.network;

import com.applovin.impl.sdk.m;

import org.json.JSONObject;

import java.util.Map;

public class c<T> {
    public final String url;
    public final String backupUrl;
    public final Map<String, String> headers;
    public final String method;
    public final JSONObject body;
    public final T emptyResponse;
    public final int retries;
    public final boolean followRedirects;

    private c(a<T> builder) {
        url = builder.url;
        backupUrl = builder.backupUrl;
        headers = builder.headers;
        method = builder.method;
        body = builder.body;
        emptyResponse = builder.emptyResponse;
        retries = builder.retries;
        followRedirects = builder.followRedirects;
    }

    public static <T> a<T> a(m sdk) {
        return new a<>();
    }

    public static class a<T> {
        private String url;
        private String backupUrl;
        private Map<String, String> headers = Map.of();
        private String method = "GET";
        private JSONObject body;
        private T emptyResponse;
        private int retries;
        private boolean followRedirects = true;

        public a<T> a(String url) {
            this.url = url;
            return this;
        }

        /** URL tried on retries instead of the first one. */
        public a<T> c(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        public a<T> a(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public a<T> b(String method) {
            this.method = method;
            return this;
        }

        public a<T> a(JSONObject body) {
            this.body = body;
            return this;
        }

        public a<T> d(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /** Response handed on when the answer has no body. */
        public a<T> a(T emptyResponse) {
            this.emptyResponse = emptyResponse;
            return this;
        }

        /** How many times a failed request is tried again. */
        public a<T> a(int retries) {
            this.retries = retries;
            return this;
        }

        public c<T> a() {
            return new c<>(this);
        }
    }
}
