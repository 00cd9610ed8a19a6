package com.zaltatro.ktv.framework.common.util;

public class NumberUtil {

    /**
     * The number in text, or defValue when text is null or not a number.
     */
    public static float toFloat(String text, float defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
