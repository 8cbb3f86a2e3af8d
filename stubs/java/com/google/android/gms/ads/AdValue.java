// Stand-in for the Google Mobile Ads SDK's paid event value (com.google.android.gms.ads.AdValue):
// the amount in micros (millionths of the currency unit) and the currency code.
package com.google.android.gms.ads;

public class AdValue {

    private final long valueMicros;
    private final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
