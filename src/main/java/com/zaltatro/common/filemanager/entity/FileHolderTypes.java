/*
 * Lists the download holder kinds, each with a numeric id and a name string; KTV_CHORUS, with id
 * 1, is the only one.
 */
package com.zaltatro.common.filemanager.entity;

/**
 * The kinds of download holder.
 */
public enum FileHolderTypes {
    KTV_CHORUS(1, "ktv_chorus");

    private final int id;
    private final String name;

    FileHolderTypes(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
