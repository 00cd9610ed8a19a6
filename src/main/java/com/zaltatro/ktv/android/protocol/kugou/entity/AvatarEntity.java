/*
 * Plain holder of a singer's id and name, read and written only through its getters and setters,
 * with no checks on either value.
 */
package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The singer whose avatar is asked for.
 */
public class AvatarEntity {

    private int author_id;

    private String author_name;

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
