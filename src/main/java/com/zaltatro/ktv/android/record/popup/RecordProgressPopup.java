package com.zaltatro.ktv.android.record.popup;

import android.widget.PopupWindow;

/**
 * A popup showing how far the recording is.
 */
public class RecordProgressPopup extends PopupWindow {
}
