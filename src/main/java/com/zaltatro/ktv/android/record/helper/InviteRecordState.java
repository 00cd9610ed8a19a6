package com.zaltatro.ktv.android.record.helper;

/**
 * The invitation a take answers: the inviter's wish, or null.
 */
public class InviteRecordState {

    private final String inviteContent;

    public InviteRecordState(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public String getInviteContent() {
        return inviteContent;
    }
}
