// Stand-in for the Google Play Billing consume listener (com.android.billingclient.api.ConsumeResponseListener).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
