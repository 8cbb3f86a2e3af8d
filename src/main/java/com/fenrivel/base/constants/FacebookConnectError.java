package com.fenrivel.base.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Errors FacebookConnect sends to the page, each with a numeric code and a readable description.
 */
@Getter
@AllArgsConstructor
public enum FacebookConnectError {
    /**
     * Codes run 100 to 104 in declaration order. Lombok generates getCode and getDescription.
     */
    LOGIN_CANCELLED(100, "Facebook login cancelled by the user"),
    APPREQUEST_CANCELED(101, "Facebook app request cancelled by the user"),
    APPREQUEST_ERROR(102, "Facebook app request failed"),
    GRAPH_PATH_RESPONSE(103, "Facebook Graph request failed"),
    UNKNOWN(104, "Unknown Facebook error");

    private final int code;
    private final String description;
}
