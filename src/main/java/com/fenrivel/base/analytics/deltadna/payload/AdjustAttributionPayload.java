/*
 * Builds the parameter object for an attribution event from install attribution fields, filled
 * once at construction.
 */
package com.fenrivel.base.analytics.deltadna.payload;

import com.fenrivel.base.analytics.deltadna.DeltaConstants;
import com.fenrivel.base.analytics.deltadna.DeltaPayload;

import app.log.DebugLog;

public class AdjustAttributionPayload extends DeltaPayload {

    private String acquisitionChannel;

    private String activityKind;

    private String adgroup;

    private String campaign;

    private String creative;

    private String network;

    private String trackerName;

    private String trackerToken;

    private String sdkVersion;

    public AdjustAttributionPayload(String acquisitionChannel, String activityKind, String adgroup, String campaign, String creative,
                                    String network, String trackerName, String trackerToken, String sdkVersion) {
        this.acquisitionChannel = acquisitionChannel;
        this.activityKind = activityKind;
        this.adgroup = adgroup;
        this.campaign = campaign;
        this.creative = creative;
        this.network = network;
        this.trackerName = trackerName;
        this.trackerToken = trackerToken;
        this.sdkVersion = sdkVersion;
        // populate runs last so that it reads the fields just assigned. Called earlier, it would
        // find them null and skip those keys.
        populate();
    }

    private void populate() {
        try {
            // platform and acquisitionChannel are put unconditionally, and every other field is
            // added under its key only when non-null. For example, a null campaign means
            // adjAttrCampaign is simply absent from the payload rather than present as a null
            // entry.
            json.put("platform", DeltaConstants.PLATFORM);
            json.put("acquisitionChannel", acquisitionChannel);
            if (activityKind != null) json.put("adjAttrActivityKind", activityKind);
            if (adgroup != null) json.put("adjAttrAdgroup", adgroup);
            if (campaign != null) json.put("adjAttrCampaign", campaign);
            if (creative != null) json.put("adjAttrCreative", creative);
            if (network != null) json.put("adjAttrNetwork", network);
            if (trackerName != null) json.put("adjAttrTrackerName", trackerName);
            if (trackerToken != null) json.put("adjAttrTrackerToken", trackerToken);
            if (sdkVersion != null) json.put("sdkVersion", sdkVersion);

        } catch (Exception e) {
            DebugLog.logError(this, "Exception: Failed to create JSON object!");
        }
    }
}
