package com.zaltatro.ktv.android.dynamic.event;

/**
 * Asks the friend feed to import the phone contacts.
 */
public class ContactInputEvent {
}
