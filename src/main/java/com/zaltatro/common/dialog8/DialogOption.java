package com.zaltatro.common.dialog8;

/**
 * The option of a dialog that was clicked, by its position.
 */
public class DialogOption {

    private final int position;

    public DialogOption(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
