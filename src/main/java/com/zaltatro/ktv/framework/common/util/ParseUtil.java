package com.zaltatro.ktv.framework.common.util;

public class ParseUtil {

    /**
     * The number in text, or defValue when text is null or not a whole number.
     */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
