package com.zaltatro.ktv.android.dynamic.event;

import android.view.View;

import com.zaltatro.dto.sing.event.EventInfo;

/**
 * Asks the friend feed to offer following the phone contact who sang the row's opus, at the view.
 */
public class ContactPopupEvent {

    public View view;

    public EventInfo eventInfo;

    public ContactPopupEvent(View view, EventInfo eventInfo) {
        this.view = view;
        this.eventInfo = eventInfo;
    }
}
