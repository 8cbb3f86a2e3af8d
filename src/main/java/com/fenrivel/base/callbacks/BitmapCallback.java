/*
 * Single-method listener through which code passes a Bitmap back to its caller.
 */
package com.fenrivel.base.callbacks;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
