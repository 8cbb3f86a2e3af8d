// Stand-in for the Facebook SDK's entry point under the obfuscated name its instrument handlers call
// (com.facebook.h_2): j() tells whether the SDK is initialised, as FacebookSdk.x() does.
package com.facebook;

public final class h_2 {
    public static boolean j() {
        return FacebookSdk.x();
    }
}
