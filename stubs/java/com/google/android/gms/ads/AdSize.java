// Stand-in for the Google Mobile Ads SDK's banner size (com.google.android.gms.ads.AdSize): the
// smart banner spans the screen width and is 32, 50 or 90 dp high for screens up to 400 dp, up to
// 720 dp and taller.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        int heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(heightDp * metrics.density);
    }
}
