package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.userCenter.FollowRelationEvent;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user follows a user.
 */
public class FollowProtocol extends RelationProtocol {

    /**
     * Follows userId (source: where the follow comes from) and, when it is done, posts the new
     * relation as a FollowRelationEvent. Blocks until the server answered.
     */
    public FollowResult request(int source, int userId) {
        FollowResult result = send(ConfigKeyConstants.USER_FOLLOW, source, userId);
        if (result.getStatus() == 1) {
            EventBus.getDefault().post(new FollowRelationEvent(userId, result.getMutualFollow() == 1 ? 3 : 1));
        }
        return result;
    }
}
