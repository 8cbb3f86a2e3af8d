// Stand-in for the Google Play Billing purchase (com.android.billingclient.api.Purchase): the
// purchase JSON as the store signed it, the signature, and the fields read from that JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /**
     * Reads only productId, unlike the real client, which also reads a productIds list.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(json.optString("productId"));
        return skus;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return json.has("obfuscatedAccountId") ? new AccountIdentifiers(json.optString("obfuscatedAccountId")) : null;
    }
}
