// Stand-in for the Facebook SDK's Graph response under the obfuscated name its instrument handlers call
// (com.facebook.k); d() is the JSON body.
package com.facebook;

import org.json.JSONObject;

public final class k extends GraphResponse {
    k(JSONObject json, FacebookRequestError error) {
        super(json, error);
    }

    public JSONObject d() {
        return c();
    }
}
