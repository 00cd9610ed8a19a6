/*
 * Carries three int values as BaseData, set by the constructor in argument order into public
 * fields.
 */
package com.zaltatro.ktv.android.message.model;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class MessageTriple extends BaseData {
    public MessageTriple(int first, int second, int third) {
        // References the Nuwa Hack class so this class is not pre-verified
        if (SupportConfig.hackEnabled) {
            // Runs only when hackEnabled is true, and always before any field is assigned.
            System.out.println(cn.jiajixin.nuwa.Hack.class);
        }
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int first;
    public int second;
    public int third;
}
