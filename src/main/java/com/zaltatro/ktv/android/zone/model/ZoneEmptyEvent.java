package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Event with no fields; unlike the other zone events here it does not extend BaseEvent.
 */
public class ZoneEmptyEvent {

    public ZoneEmptyEvent(){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
