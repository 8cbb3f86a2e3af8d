package com.fenrivel.base.requests.login;

import com.google.gson.JsonObject;

/**
 * The server's answer to a register request: the session token and the user.
 */
public class MobileLoginResponse {
    /**
     * No accessors are declared, so only reflection, such as Gson's, reads or sets these fields.
     */
    private String token;
    private JsonObject userData;
}
