package com.nr.admodule.core.ads;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null as well as for an empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
