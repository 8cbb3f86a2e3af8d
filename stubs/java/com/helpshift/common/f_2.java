// Stand-in for the Helpshift SDK string helper (common.f_2): blank check.
package com.helpshift.common;

public class f_2 {

    public static boolean b(String value) {
        return value == null || value.trim().isEmpty();
    }
}
