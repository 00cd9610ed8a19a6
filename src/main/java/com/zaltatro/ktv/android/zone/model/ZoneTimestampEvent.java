/*
 * Event pairing a long timestamp with an int count, both public and set only by the constructor.
 */
package com.zaltatro.ktv.android.zone.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ZoneTimestampEvent extends BaseEvent {

    public long timestamp;
    public int count;

    public ZoneTimestampEvent(long timestamp, int count){
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.timestamp = timestamp;
        this.count = count;
    }
}
