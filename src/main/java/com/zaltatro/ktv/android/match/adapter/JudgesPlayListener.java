package com.zaltatro.ktv.android.match.adapter;

/**
 * The list that a row PK player (JudgesPlayerDelegate2) plays in.
 */
public interface JudgesPlayListener {
}
