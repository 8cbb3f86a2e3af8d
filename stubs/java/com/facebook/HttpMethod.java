// Stand-in for the Facebook SDK's Graph request method (com.facebook.HttpMethod).
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK's enum also has DELETE.
     */
    GET,
    POST
}
