/*
 * Event carrying one int index, assigned by the constructor and read straight from the public
 * field.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZoneIdEvent extends BaseEvent {

    public int index;

    public ZoneIdEvent(int index){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.index = index;
    }

}
