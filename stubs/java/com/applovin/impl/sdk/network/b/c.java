// Stand-in for the AppLovin SDK internal request listener `com.applovin.impl.sdk.network.b.c`.
package com.applovin.impl.sdk.network.b;

public interface c<T> {
    void a(T response, int statusCode);

    void a(int code, String detailMessage, T response);
}
