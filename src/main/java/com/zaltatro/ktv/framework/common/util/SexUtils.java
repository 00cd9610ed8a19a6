package com.zaltatro.ktv.framework.common.util;

public class SexUtils {

    /**
     * The pronoun a text uses for a player: "他" for sex 1 (male), "她" otherwise.
     */
    public static String getSexName(int sex) {
        return sex == 1 ? "他" : "她";
    }
}
