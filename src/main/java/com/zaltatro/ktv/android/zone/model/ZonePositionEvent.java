/*
 * Event carrying one int position, set in the constructor and exposed as a public field.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZonePositionEvent extends BaseEvent {

    public int position;

    public ZonePositionEvent(int position){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.position = position;
    }
}
