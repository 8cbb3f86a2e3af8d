/*
 * Single-method listener that passes a yes-or-no result back to its caller.
 */
package com.fenrivel.base.callbacks;

public interface BooleanCallback {
    void onResult(boolean result);
}
