// Stand-in for the Helpshift SDK list helper (util.f_2): copies a list.
package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

public class f_2 {

    public static <T> List<T> b(List<T> list) {
        return new ArrayList<>(list);
    }
}
