package com.zaltatro.common.userCenter;

/**
 * Posted on EventBus when the signed-in user stopped following a user.
 */
public class UnfollowEvent {

    private final int userId;

    public UnfollowEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
