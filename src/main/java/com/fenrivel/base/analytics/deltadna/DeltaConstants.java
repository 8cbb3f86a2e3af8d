/*
 * Holds the platform label that each payload class writes under its "platform" key.
 */
package com.fenrivel.base.analytics.deltadna;

public class DeltaConstants {
    public static String PLATFORM = "ANDROID_MOBILE";
}
