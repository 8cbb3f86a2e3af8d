// Stand-in for the Facebook SDK's internal utility under its obfuscated name (com.facebook.internal.d0).
package com.facebook.internal;

public final class d0 {
    /** Whether data processing is restricted: the app never sets data processing options, so it is not. */
    public static boolean T() {
        return false;
    }
}
