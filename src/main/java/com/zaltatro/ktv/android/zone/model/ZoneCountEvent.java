/*
 * Event holding one int count, set by the constructor and read through the public field.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZoneCountEvent extends BaseEvent {

    public int count;

    public ZoneCountEvent(int count){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.count = count;
    }

}
