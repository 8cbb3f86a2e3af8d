// Stand-in for the Helpshift SDK list helper (common.e_2): emptiness check and splitting a list
// into chunks of one element each.
package com.helpshift.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e_2 {

    public static boolean b(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<List<T>> e(List<T> list) {
        List<List<T>> chunks = new ArrayList<>();
        for (T item : list) {
            chunks.add(new ArrayList<>(Collections.singletonList(item)));
        }
        return chunks;
    }
}
