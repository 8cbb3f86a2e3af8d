/*
 * Mutable holder for the action HelpshiftBridge parsed; null when parsing failed.
 */
package com.fenrivel.base.support;

public class HelpshiftActionHolder {

    public HelpshiftBridgeAction action;
}
