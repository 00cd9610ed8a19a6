package com.zaltatro.common.filemanager.entity;

/**
 * Who a download is for (see FileHolderTypes); downloads are grouped by it.
 */
public class FileHolder {

    private final int id;
    private final String name;

    public FileHolder(int id, String name) {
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
