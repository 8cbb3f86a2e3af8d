/*
 * Wraps one analytics event and serializes it to the JSON body that DeltaEventSender sends.
 */
package com.fenrivel.base.analytics.deltadna;

import org.json.JSONObject;

import app.log.DebugLog;

public class DeltaEvent {

    private DeltaPayload params;

    private String timestamp;

    private String uuid;

    private String sessionId;

    private String userId;

    private DeltaEventName eventName;

    public DeltaEvent(DeltaEventName eventName, DeltaPayload params, String timestamp, String uuid, String sessionId, String userId) {
        this.eventName = eventName;
        this.params = params;
        this.timestamp = timestamp;
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.userId = userId;
    }

    DeltaEventName getEventName() {
        return eventName;
    }

    /**
     * eventName, eventParams and userID are always put, while timestamp, UUID and session id are
     * left out when null. A failure, such as a null event name or payload, is logged and the
     * partly filled object is still returned.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", this.eventName.toString());
            json.put("eventParams", this.params.json);
            if (timestamp != null) json.put("eventTimestamp", this.timestamp);
            if (uuid != null) json.put("eventUUID", this.uuid);
            if (sessionId != null) json.put("sessionID", this.sessionId);
            json.put("userID", this.userId);
        } catch (Exception e) {
            DebugLog.logError(this, "Exception: Failed to create JSON object!");
        }
        return json;
    }
}
