// Stand-in for the Facebook SDK's Graph error (com.facebook.FacebookRequestError).
package com.facebook;

public final class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }
}
