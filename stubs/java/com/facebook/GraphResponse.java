// Stand-in for the Facebook SDK's Graph response (com.facebook.GraphResponse): a JSON body or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    /** The error, null on success. */
    public FacebookRequestError getError() {
        return error;
    }

    /** The JSON body, null on error. */
    public JSONObject getJSONObject() {
        return json;
    }

    /** getError() under the obfuscated name FacebookConnect calls. */
    public FacebookRequestError b() {
        return error;
    }

    /** getJSONObject() under the obfuscated name FacebookConnect calls. */
    public JSONObject c() {
        return json;
    }
}
