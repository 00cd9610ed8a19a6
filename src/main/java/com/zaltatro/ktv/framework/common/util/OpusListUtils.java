/*
 * Checks list emptiness so that a null list counts as empty, sparing callers a separate null
 * check.
 */
package com.zaltatro.ktv.framework.common.util;

import java.util.List;

public class OpusListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
