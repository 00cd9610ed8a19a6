/*
 * Event carrying three int values, stored in argument order by the constructor with no range
 * checks.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZoneSizeEvent extends BaseEvent {

    public int first;
    public int second;
    public int third;

    public ZoneSizeEvent(int first, int second, int third){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
