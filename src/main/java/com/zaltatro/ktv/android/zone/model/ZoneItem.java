/*
 * Serializable value built once through the constructor and never changed; title, user and zone
 * type have getters, while position and count are stored with no accessor. The full-screen album
 * fragment treats a ZoneItem event as the signal to show an error when no photo was loaded.
 */
package com.zaltatro.ktv.android.zone.model;

import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.io.Serializable;

public class ZoneItem implements Serializable{

    private int zoneType;
    private int position;
    private String title;
    private ProtocolError user;
    private int count;
    public ZoneItem(int zoneType, int position, String title,ProtocolError user,int count){
        this.zoneType=zoneType;
        this.position=position;
        this.title=title;
        this.user=user;
        this.count=count;
    }

    public String getTitle() {
        return title;
    }

    public ProtocolError getUser(){
        return user;
    }

    public int getZoneType(){
        return zoneType;
    }
}
