// Stand-in for the Helpshift SDK's pair (com.helpshift.util.d0).
package com.helpshift.util;

public class d0<A, B> {

    public final A a;
    public final B b;

    public d0(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
