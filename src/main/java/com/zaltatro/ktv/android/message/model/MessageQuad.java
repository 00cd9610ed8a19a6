/*
 * Carries four int values as BaseData; the constructor copies its arguments, in order, into the
 * public fields first through fourth.
 */
package com.zaltatro.ktv.android.message.model;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

public class MessageQuad extends BaseData {
    public MessageQuad(int first, int second, int third, int fourth) {
        // References the Nuwa Hack class so this class is not pre-verified
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Public and non-final, so any holder can change these after construction.
     */
    public int first;
    public int second;
    public int third;
    public int fourth;
}
