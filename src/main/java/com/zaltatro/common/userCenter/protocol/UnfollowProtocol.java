package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.UnfollowEvent;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user stops following a user.
 */
public class UnfollowProtocol extends RelationProtocol {

    /**
     * Unfollows userId (source: where it comes from) and, when it is done, posts an UnfollowEvent.
     * Blocks until the server answered.
     */
    public FollowResult request(int source, int userId) {
        FollowResult result = send(ConfigKeyConstants.USER_UNFOLLOW, source, userId);
        if (result.getStatus() == 1) {
            EventBus.getDefault().post(new UnfollowEvent(userId));
        }
        return result;
    }
}
