// Stand-in for the Adjust SDK's attribution: the fields the app reads.
package com.adjust.sdk;

public class AdjustAttribution {

    public String network;
    public String adgroup;
    public String campaign;
    public String creative;
    public String trackerName;
    public String trackerToken;
}
