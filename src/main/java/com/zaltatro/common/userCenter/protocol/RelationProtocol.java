/*
 * Sends a relation request carrying source, the signed-in user's id and the target user's id, then
 * blocks the calling thread until the response handler answers or the timeout passes. The handler
 * writes a one-element array and counts down a latch, and send returns whatever the array holds
 * then. Subclasses choose the ConfigKey and act on the FollowResult.
 */
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A change of the signed-in user's relation to another user, answered synchronously: call it off
 * the main thread, where the answer is delivered.
 */
abstract class RelationProtocol extends BaseProtocol {

    /** Error code when no answer came in time. */
    private static final int NO_ANSWER = -1;

    /**
     * When the wait ends by timeout, the preset result stays in place: status 0, error code
     * NO_ANSWER, mutualFollow 0.
     */
    private static final long TIMEOUT_SECONDS = 30;

    /** The data of the server's answer. */
    private static class Relation {
        int mutualFollow;
    }

    RelationProtocol() {
        super(KGCommonApplication.getContext());
    }

    FollowResult send(ConfigKey key, int source, int userId) {
        addParam("source", source);
        addParam("playerId", KtvAccount.getUserId());
        addParam("userId", userId);
        // An array lets the anonymous handler replace the result, because a captured local must be
        // final; the preset is what the caller gets if no answer arrives.
        final FollowResult[] result = {new FollowResult(0, NO_ANSWER, 0)};
        final CountDownLatch answered = new CountDownLatch(1);
        request(key, ConfigKeyHelper.getRequestUrl(key), new ProtocolResponseHandler<Relation>(Relation.class) {
            @Override
            public void onSuccess(Relation data, boolean hasPage) {
                result[0] = new FollowResult(1, 0, data.mutualFollow);
                answered.countDown();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                result[0] = new FollowResult(0, errorCode, 0);
                answered.countDown();
            }
        });
        try {
            // The boolean returned by await is ignored; a caller tells a timeout only by the
            // NO_ANSWER error code.
            answered.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the method then returns the
            // preset or whatever the handler has already set.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }
}
