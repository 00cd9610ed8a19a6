/*
 * Event carrying two public booleans assigned once in the constructor.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZoneToggleEvent extends BaseEvent {

    public boolean enabled;
    /**
     * Holds the constructor's isRefresh argument under the name flag.
     */
    public boolean flag;

    public ZoneToggleEvent(boolean enabled, boolean isRefresh){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.enabled = enabled;
        this.flag = isRefresh;
    }

}
