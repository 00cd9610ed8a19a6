package com.zaltatro.common.userCenter;

/**
 * The answer to a follow or unfollow: status 1 is success, otherwise the error code tells why.
 */
public class FollowResult {

    private final int status;
    private final int errorCode;
    private final int mutualFollow;

    public FollowResult(int status, int errorCode, int mutualFollow) {
        this.status = status;
        this.errorCode = errorCode;
        this.mutualFollow = mutualFollow;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** 1 when the two users now follow each other. */
    public int getMutualFollow() {
        return mutualFollow;
    }
}
