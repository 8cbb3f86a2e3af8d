// Stand-in for the AppLovin SDK internal settings keys `com.applovin.impl.sdk.c.b`: each key has a
// default value that applies until the SDK instance's settings set another.
package com.applovin.impl.sdk.c;

public class b<T> {
    /** Sends the cuid with requests. */
    public static final b<Boolean> du = new b<>(true);
    /** Sends the compass random token with requests. */
    public static final b<Boolean> dw = new b<>(true);
    /** Sends the AppLovin random token with requests. */
    public static final b<Boolean> dy = new b<>(true);
    /** Requests follow HTTP redirects. */
    public static final b<Boolean> eE = new b<>(true);
    /** Connect timeout of a request, in milliseconds. */
    public static final b<Integer> aZ = new b<>(10000);
    /** Read timeout of a request, in milliseconds. */
    public static final b<Integer> ba = new b<>(10000);
    /** Base URL that endpoints are resolved against (none by default). */
    public static final b<String> API_URL = new b<>(null);
    /** Base URL tried on retries (none by default). */
    public static final b<String> BACKUP_API_URL = new b<>(null);

    public final T c;

    private b(T defaultValue) {
        this.c = defaultValue;
    }
}
