package com.applovin.impl.sdk.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.m;
import com.applovin.impl.sdk.network.b.c;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;

public class yTest {

    /**
     * A minimal subclass with a fixed endpoint "events" and one field of its own, written by
     * a(JSONObject). run() is empty, so only the methods under test act.
     */
    static class Req extends y {
        final String key, value;

        Req(m sdk, String key, String value) {
            super("req", sdk);
            this.key = key;
            this.value = value;
        }

        @Override protected String a() { return "events"; }

        @Override protected int h() { return 0; }

        /**
         * This write comes after the shared params, so a key that collides with one of them keeps
         * the subclass value.
         */
        @Override protected void a(JSONObject params) { com.applovin.impl.sdk.utils.JsonUtils.putString(params, key, value); }

        @Override public void run() {}
    }

    @Test
    public void sharedParamsFollowTheirFlagsAndSubclassFieldsWin() throws Exception {
        Map<b<?>, Object> on = Map.of(b.du, true, b.dw, true, b.dy, true);
        m sdk = new m("user-1", on);
        // The key "applovin_random_token" collides with a shared param, and the subclass value
        // "own" is expected to win.
        JSONObject p = new Req(sdk, "applovin_random_token", "own").i();
        assertEquals("user-1", p.getString("cuid"));
        assertEquals(sdk.n(), p.getString("compass_random_token"));
        assertEquals("own", p.getString("applovin_random_token"));

        // An empty user id leaves out cuid. The three keys left are the two tokens and "x".
        sdk = new m("", on);
        p = new Req(sdk, "x", "y").i();
        assertFalse(p.has("cuid"));
        assertEquals(sdk.o(), p.getString("applovin_random_token"));
        assertEquals(3, p.length());

        // With every flag off, only the subclass field remains.
        p = new Req(new m("user-1", Map.of(b.du, false, b.dw, false, b.dy, false)), "x", "y").i();
        assertEquals("{\"x\":\"y\"}", p.toString());
    }

    @Test
    public void postsTheBodyToTheEndpointAndHandsOnSuccessOrFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"error\":\"bad\"}"));
        // Port 0 lets the system pick a free port. server.url() follows whatever port was chosen.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Both callbacks flatten their arguments into one string, so a single queue records
        // success and failure in the order they arrive.
        c<JSONObject> listener = new c<JSONObject>() {
            @Override public void a(JSONObject response, int statusCode) { results.add(statusCode + " " + response); }

            @Override public void a(int code, String detail, JSONObject response) { results.add(code + " " + detail + " " + response); }
        };
        // API_URL points the request at the mock server, and the endpoint "events" is resolved
        // against it.
        Req req = new Req(new m("u", Map.of(b.API_URL, server.url("/").toString())), "x", "y");

        req.a(new JSONObject().put("k", "v"), listener);
        // poll waits up to 5 s, so an answer that never comes fails the check as null instead of
        // hanging.
        assertEquals("200 {\"ok\":1}", results.poll(5, TimeUnit.SECONDS));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST /events", sent.getMethod() + " " + sent.getPath());
        assertEquals("{\"k\":\"v\"}", sent.getBody().readUtf8());

        req.a(new JSONObject(), listener);
        // A 500 reaches the failure callback with MockWebServer's reason phrase and the parsed
        // error body.
        assertEquals("500 Server Error {\"error\":\"bad\"}", results.poll(5, TimeUnit.SECONDS));
        // Two requests in all: the failed call was sent once and not repeated.
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }
}
