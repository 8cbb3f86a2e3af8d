/*
 * Orientation modes that OrientationBridge maps from landscape, portrait and all.
 */
package com.fenrivel.utils.device.orientation;

public enum OrientationBridgeAction {
    LANDSCAPE,
    PORTRAIT,
    ALL
}
