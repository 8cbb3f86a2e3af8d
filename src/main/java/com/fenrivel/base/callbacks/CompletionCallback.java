/*
 * Single-method listener that tells its caller some work has finished.
 */
package com.fenrivel.base.callbacks;

public interface CompletionCallback {
    void onCompleted();
}
