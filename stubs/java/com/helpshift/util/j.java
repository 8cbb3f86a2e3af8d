// Stand-in for the Helpshift SDK list helper (util.j): a sorted copy of a list.
package com.helpshift.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class j {

    public static <T> List<T> a(List<T> list, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(comparator);
        return sorted;
    }
}
