/*
 * Builds the parameters for a push registration event: the platform label plus the device
 * registration id under androidRegistrationID.
 */
package com.fenrivel.base.analytics.deltadna.payload;

import com.fenrivel.base.analytics.deltadna.DeltaConstants;
import com.fenrivel.base.analytics.deltadna.DeltaPayload;

import app.log.DebugLog;

public class RegistrationPayload extends DeltaPayload {

    private String registrationId;

    public RegistrationPayload(String registrationId) {
        this.registrationId = registrationId;
        populate();
    }

    /**
     * Runs from the constructor after the id is assigned; a JSON failure is logged and leaves the
     * payload partly filled.
     */
    private void populate() {
        try {
            json.put("platform", DeltaConstants.PLATFORM);
            json.put("androidRegistrationID", registrationId);
        } catch (Exception e) {
            DebugLog.logError(this, "Exception: Failed to create JSON object!");
        }
    }
}
