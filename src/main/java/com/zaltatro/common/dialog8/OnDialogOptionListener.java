package com.zaltatro.common.dialog8;

/**
 * Clicks on a dialog's option button and on its negative button.
 */
public interface OnDialogOptionListener {

    void onOptionClick(DialogOption option);

    void onNegativeClick();
}
