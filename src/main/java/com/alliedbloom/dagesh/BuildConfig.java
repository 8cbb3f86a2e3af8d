package com.alliedbloom.dagesh;

/** Build constants, as the Android build would generate them for this release build. */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0.22";
}
