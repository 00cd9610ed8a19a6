package com.zaltatro.ktv.android.dynamic.event;

/**
 * The end of a contact import: status "success" or "fail", and how many contacts were found to be
 * app users.
 */
public class ContactImportEvent {

    public String status;

    public int count;

    public ContactImportEvent(String status, int count) {
        this.status = status;
        this.count = count;
    }
}
