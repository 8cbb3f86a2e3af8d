package com.fenrivel.base.constants;

/**
 * Paths of the game server's endpoints that the plain HTTP requests call, relative to the API
 * URL.
 */
public enum Endpoint {
    /**
     * value() returns this path as is, with no leading slash.
     */
    SET_PUSH_TOKEN("users/device/token");

    private final String value;

    Endpoint(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
