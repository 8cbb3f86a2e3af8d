// Stand-in for the Helpshift SDK logger (com.helpshift.util.p): debug lines go to java.util.logging.
package com.helpshift.util;

import java.util.logging.Logger;

public class p {

    public static void a(String tag, String message) {
        Logger.getLogger(tag).fine(message);
    }
}
