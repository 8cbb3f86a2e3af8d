// Stand-in for the Facebook SDK's internal exception analyser under its obfuscated name
// (com.facebook.internal.instrument.a). The real one switches off SDK features a failure came from;
// the stand-in has no such features, so there is nothing to switch off.
package com.facebook.internal.instrument;

public final class a {
    public static void b(Throwable e) {
    }
}
