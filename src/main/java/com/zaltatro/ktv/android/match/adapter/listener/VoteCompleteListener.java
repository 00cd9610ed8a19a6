package com.zaltatro.ktv.android.match.adapter.listener;

/**
 * Hears that a vote's animation has ended.
 */
public interface VoteCompleteListener {
    void onComplete();
}
