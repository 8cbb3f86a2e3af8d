// Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView): no ad
// service is reachable here, so a load with an ad unit id succeeds on the main thread with a
// placeholder banner (a grey strip of the ad size) that is shown at once, so its paid event of
// PlaceholderAd.VALUE_MICROS follows the load; a destroyed view answers nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            // An unset ad unit id fails through the listener here; the SDK throws an
            // IllegalStateException from loadAd instead.
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
                return;
            }
            loaded = true;
            setBackgroundColor(Color.LTGRAY);
            requestLayout();
            adListener.onAdLoaded();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(PlaceholderAd.VALUE_MICROS, PlaceholderAd.CURRENCY));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(loaded ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                loaded ? adSize.getHeightInPixels(getContext()) : 0);
    }
}
