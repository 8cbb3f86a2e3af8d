// Stand-in for the Google Play Billing client (com.android.billingclient.api.BillingClient). No
// Play Store is reachable here, so this holds the device's store state in memory and answers on
// the main thread. It answers unpaid: the catalogue and the owned purchases start empty, and a
// launched billing flow ends without a purchase (USER_CANCELED). A test adds a product with
// catalogue.add(new SkuDetails(...)), makes the next launched flow end in a purchase with
// payNextFlow = true, or completes a purchase itself with completePurchase(sku, accountId).
// Purchases are signed (SHA1withRSA) with PLAY_KEYS, whose public key the game's server stand-in
// checks receipts with.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final KeyPair PLAY_KEYS = newKeyPair();
    public static final List<SkuDetails> catalogue = Collections.synchronizedList(new ArrayList<>());
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
    public static boolean payNextFlow;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing; this stub never makes pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A purchase of sku the store has charged for and not consumed yet, signed like the Play Store signs it. */
    public static Purchase completePurchase(String sku, String obfuscatedAccountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("obfuscatedAccountId", obfuscatedAccountId);
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(PLAY_KEYS.getPrivate());
            signer.update(json.toString().getBytes("UTF-8"));
            Purchase purchase = new Purchase(json.toString(), Base64.getEncoder().encodeToString(signer.sign()));
            purchases.add(purchase);
            return purchase;
        } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always succeeds and never calls onBillingServiceDisconnected; the real client can fail
        // to connect or lose the service.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * skuType is ignored: every owned purchase is returned.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(purchases);
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : new ArrayList<>(catalogue)) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * The activity is ignored and no purchase screen is shown; the outcome depends only on
     * payNextFlow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = payNextFlow;
        payNextFlow = false;
        main.post(() -> {
            if (paid) {
                List<Purchase> bought = new ArrayList<>();
                bought.add(completePurchase(params.skuDetails.getSku(), params.obfuscatedAccountId));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = false;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = purchases.remove(purchase);
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
