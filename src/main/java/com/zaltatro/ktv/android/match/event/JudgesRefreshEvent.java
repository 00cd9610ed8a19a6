package com.zaltatro.ktv.android.match.event;

/**
 * Posted when the voting page moves on to the next PK card.
 */
public class JudgesRefreshEvent {
}
