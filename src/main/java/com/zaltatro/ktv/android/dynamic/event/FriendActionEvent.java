package com.zaltatro.ktv.android.dynamic.event;

/**
 * What became of a friend action: type 1 the contact match status (an Integer), 3 a follow
 * (a UserCenterResult), 4 a contact turned down, 5 the friend list changed.
 */
public class FriendActionEvent {

    public int type;

    public Object data;

    public FriendActionEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
