/*
 * Builds and shows AlertDialogs right away, returning the shown Dialog so callers can dismiss it.
 * The shorter overloads and the Fragment versions only fill in defaults and call the
 * seven-argument show, which adds the title and each button only when its text is non-empty. The
 * option and check-box dialogs build their own AlertDialog and wrap the caller's listener inside
 * its click handlers.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.zaltatro.common.dialog8.OptionDialogListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.ktv.R;

/**
 * The app's standard dialogs. A title or button given as null or "" is left out; a button
 * without a listener just closes the dialog.
 */
public class CommonDialog {

    /** Message with up to two buttons: btn1 confirms, btn2 declines. */
    public static Dialog show(Context context, String title, String msg, String btn1,
            DialogInterface.OnClickListener l1, String btn2, DialogInterface.OnClickListener l2) {
        // The message is always set; with title, btn1 and btn2 all empty the dialog has a message
        // and no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(btn1)) {
            builder.setPositiveButton(btn1, l1);
        }
        if (!TextUtils.isEmpty(btn2)) {
            builder.setNegativeButton(btn2, l2);
        }
        return builder.show();
    }

    public static Dialog show(Context context, String msg, String btn1, DialogInterface.OnClickListener l1,
            String btn2, DialogInterface.OnClickListener l2) {
        return show(context, null, msg, btn1, l1, btn2, l2);
    }

    public static Dialog show(Fragment fragment, String title, String msg, String btn1,
            DialogInterface.OnClickListener l1, String btn2, DialogInterface.OnClickListener l2) {
        // The fragment's activity is the dialog's context, so the fragment should be attached when
        // this is called.
        return show(fragment.getActivity(), title, msg, btn1, l1, btn2, l2);
    }

    /** Message with one confirming button. */
    public static Dialog showMessage(Fragment fragment, String msg, DialogInterface.OnClickListener listener) {
        return showAlertDialog(fragment.getActivity(), msg, listener);
    }

    public static Dialog showAlertDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        // Passes null for the second button, so only the OK button appears, and a null listener
        // lets OK just close the dialog.
        return show(context, null, msg, context.getString(R.string.ktv_base_ok), listener, null, null);
    }

    /** A list of options; a tap on one reports its position, the cancel button onNegativeClick. */
    public static Dialog showOptionDialog(Context context, String title, String[] options,
            final OptionDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in options; for example the
                        // second entry gives OptionItem(1). Both handlers call the listener
                        // unguarded, so it must not be null.
                        listener.onOptionClick(new OptionItem(which));
                    }
                })
                .setNegativeButton(R.string.ktv_base_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /** Message, a check box and one button; the listener gets which 1 when the box is checked, else 0. */
    public static Dialog showCheckboxDialog(Context context, String title, String msg, String btn,
            String checkText, final DialogInterface.OnClickListener listener) {
        // The check box is the dialog's custom view and is read only when the button is tapped.
        final CheckBox checkBox = new CheckBox(context);
        checkBox.setText(checkText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setView(checkBox)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The box state takes the place of the button id in which: checked
                            // gives 1, unchecked 0. With a null listener the tap only closes the
                            // dialog.
                            listener.onClick(dialog, checkBox.isChecked() ? 1 : 0);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
