/*
 * Event wrapping a KtvPlayerInfoEntity reference; the constructor stores it as given, null
 * included.
 */
package com.zaltatro.ktv.android.zone.model;

import com.zaltatro.ktv.android.common.event.BaseEvent;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

public class ZonePlayerEvent extends BaseEvent {

    public KtvPlayerInfoEntity player;

    public ZonePlayerEvent(KtvPlayerInfoEntity player){
        this.player = player;
    }

}
