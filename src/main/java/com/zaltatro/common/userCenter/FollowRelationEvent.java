package com.zaltatro.common.userCenter;

/**
 * Posted on EventBus when the signed-in user's relation to a user changed: relation 1 follows,
 * 3 follows each other (2: only the other follows, 0: none).
 */
public class FollowRelationEvent {

    private final int userId;
    private final int relation;

    public FollowRelationEvent(int userId, int relation) {
        this.userId = userId;
        this.relation = relation;
    }

    public int getUserId() {
        return userId;
    }

    public int getRelation() {
        return relation;
    }
}
