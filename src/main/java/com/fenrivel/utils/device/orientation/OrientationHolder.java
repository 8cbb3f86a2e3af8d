/*
 * Holds OrientationBridge's parsed result; action stays null when parsing fails.
 */
package com.fenrivel.utils.device.orientation;

public class OrientationHolder {
    public OrientationBridgeAction action;
}
