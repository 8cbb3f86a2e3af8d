/*
 * Builds the parameters for a campaign event: the platform label plus the numeric campaign id, set
 * once in the constructor.
 */
package com.fenrivel.base.analytics.deltadna.payload;

import com.fenrivel.base.analytics.deltadna.DeltaConstants;
import com.fenrivel.base.analytics.deltadna.DeltaPayload;

import app.log.DebugLog;

public class CampaignPayload extends DeltaPayload {

    private int campaignId;
    public CampaignPayload(int campaignId) {
        this.campaignId = campaignId;
        populate();
    }

    private void populate() {
        try {
            json.put("platform", DeltaConstants.PLATFORM);
            // The int is stored as a JSON number, not a string.
            json.put("campaignId", campaignId);

        } catch (Exception e) {
            DebugLog.logError(this, "Exception: Failed to create JSON object!");
        }
    }
}
