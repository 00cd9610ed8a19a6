package com.zaltatro.ktv.android.match.event;

/**
 * Posted when another PK card comes to the top of the voting page.
 */
public class JudgesCardChangeEvent {
}
