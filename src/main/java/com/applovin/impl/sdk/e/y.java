/*
 * Sends JSON POST requests through the SDK object `b_3` and builds the shared parameter object
 * that subclasses extend. A subclass supplies `a()`, which feeds the URL helpers, and `h()`, which
 * is passed to the request builder. `i()` adds the common keys and then calls the subclass hook
 * `a(JSONObject)`. `a(JSONObject, listener)` builds the request, wraps the listener in a handler
 * and hands it to `b_3.S()`.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

public abstract class y extends a {
    protected y(String endpoint, com.applovin.impl.sdk.m sdk) {
        super(endpoint, sdk);
    }

    protected void a(int errorCode) {
        com.applovin.impl.sdk.utils.h_2.a(errorCode, this.b_3);
    }

    void a(final JSONObject requestBody, final com.applovin.impl.sdk.network.b.c<JSONObject> listener) {
        // The builder gets method POST, the caller's body, and the boolean setting `eE`, passed to
        // `d`.
        com.applovin.impl.sdk.network.c.a typedBuilder = com.applovin.impl.sdk.network.c.a(this.b_3).a(com.applovin.impl.sdk.utils.h_2.a(a(), this.b_3)).c(com.applovin.impl.sdk.utils.h_2.b(a(), this.b_3)).a(com.applovin.impl.sdk.utils.h_2.e(this.b_3)).b("POST").a(requestBody).d(((Boolean) this.b_3.a(com.applovin.impl.sdk.c.b.eE)).booleanValue());
        ((com.applovin.impl.sdk.network.c.a) typedBuilder).a((Object) new JSONObject());

        u<JSONObject> responseHandler = new u<JSONObject>(((com.applovin.impl.sdk.network.c.a) typedBuilder).a(h()).a(), this.b_3) {

            // Both callbacks forward unchanged to the caller's listener, so the listener decides
            // what success and failure mean.
            @Override
            public void a(JSONObject response, int statusCode) {
                listener.a(response, statusCode);
            }


            @Override
            public void a(int code, String detailMessage, JSONObject response) {
                listener.a(code, detailMessage, response);
            }
        };
        responseHandler.a(com.applovin.impl.sdk.c.b.aZ);
        responseHandler.b(com.applovin.impl.sdk.c.b.ba);
        this.b_3.S().a(responseHandler);
    }

    protected JSONObject i() {
        JSONObject params = new JSONObject();
        String cuid = this.b_3.m();
        // `cuid` is sent only when setting `du` is on and the id passes `isValidString`. Otherwise
        // the key is left out, not sent empty.
        if (((Boolean) this.b_3.a(com.applovin.impl.sdk.c.b.du)).booleanValue() && StringUtils.isValidString(cuid)) {
            JsonUtils.putString(params, "cuid", cuid);
        }
        if (((Boolean) this.b_3.a(com.applovin.impl.sdk.c.b.dw)).booleanValue()) {
            JsonUtils.putString(params, "compass_random_token", this.b_3.n());
        }
        if (((Boolean) this.b_3.a(com.applovin.impl.sdk.c.b.dy)).booleanValue()) {
            JsonUtils.putString(params, "applovin_random_token", this.b_3.o());
        }
        // The subclass hook runs last, after the shared keys are in place.
        a(params);
        return params;
    }

    protected abstract String a();

    protected abstract int h();

    protected abstract void a(JSONObject params);
}
