// Stand-in for the Google Play Billing product details (com.android.billingclient.api.SkuDetails):
// a catalogue entry with its display price, price in micros and currency.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Real SkuDetails takes a JSON string, not fields.
     */
    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
