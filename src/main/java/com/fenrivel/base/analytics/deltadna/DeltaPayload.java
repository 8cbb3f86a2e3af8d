/*
 * Base for event parameters: subclasses fill json in their constructors, and DeltaEvent embeds it
 * as eventParams.
 */
package com.fenrivel.base.analytics.deltadna;

import org.json.JSONObject;

public class DeltaPayload {
    protected JSONObject json;
    public DeltaPayload() {
        this.json = new JSONObject();
    }
}
