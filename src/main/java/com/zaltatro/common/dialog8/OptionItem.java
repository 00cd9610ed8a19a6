package com.zaltatro.common.dialog8;

/**
 * An item of an option list dialog, by its position in the list.
 */
public class OptionItem {

    private final int position;

    public OptionItem(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
