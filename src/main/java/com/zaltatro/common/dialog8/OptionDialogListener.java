package com.zaltatro.common.dialog8;

/**
 * Clicks on an option list dialog: on one of its items, and on its negative button.
 */
public interface OptionDialogListener {

    void onOptionClick(OptionItem item);

    void onNegativeClick();
}
