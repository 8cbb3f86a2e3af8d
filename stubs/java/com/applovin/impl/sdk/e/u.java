// Stand-in for the AppLovin SDK internal response handler `com.applovin.impl.sdk.e.u`: a task that
// performs its network request with HttpURLConnection (trying again, on the backup URL when there is
// one, as many times as the request allows) and hands the parsed JSON answer or the failure to a().
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.m;
import com.applovin.impl.sdk.network.c;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class u<T> extends a {
    private final c<T> request;
    private b<Integer> connectTimeout;
    private b<Integer> readTimeout;

    public u(c<T> request, m sdk) {
        super(request.method + " " + request.url, sdk);
        this.request = request;
    }

    /** Settings key of the connect timeout. */
    public void a(b<Integer> connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Settings key of the read timeout. */
    public void b(b<Integer> readTimeout) {
        this.readTimeout = readTimeout;
    }

    public abstract void a(T response, int statusCode);

    public abstract void a(int code, String detailMessage, T response);

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        for (int attempt = 0; ; attempt++) {
            String url = attempt > 0 && request.backupUrl != null ? request.backupUrl : request.url;
            int code = -1;
            String message;
            T response = request.emptyResponse;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(b_3.a(connectTimeout));
                connection.setReadTimeout(b_3.a(readTimeout));
                connection.setInstanceFollowRedirects(request.followRedirects);
                connection.setRequestMethod(request.method);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (request.body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
                connection.disconnect();
                if (!text.isEmpty()) {
                    response = (T) new JSONObject(text);
                }
                if (code / 100 == 2) {
                    a(response, code);
                    return;
                }
            } catch (IOException | JSONException e) {
                message = e.toString();
            }
            if (attempt >= request.retries) {
                a(code, message, response);
                return;
            }
        }
    }
}
