/*
 * Offers the record modes from the ktv_record_modes string array as a single-choice list; a tap
 * closes the dialog and passes the row's position to RecordFragment.onRecordModeSelected.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.record.activity.RecordFragment;

/**
 * How to record, from the bottom: the whole song or a part of it.
 */
public class BottomSelectDialog extends BaseDialog {

    private final RecordFragment fragment;

    private ListView list;

    public BottomSelectDialog(Activity activity, RecordFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Kept in a field for setSelectedPosition, which therefore works only after getContentView
        // has run.
        list = (ListView) inflater.inflate(R.layout.ktv_record_segment_list, null);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                inflater.getContext().getResources().getStringArray(R.array.ktv_record_modes)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                fragment.onRecordModeSelected(position);
            }
        });
        return list;
    }

    public void setSelectedPosition(int position) {
        // The position is an index into ktv_record_modes, the same number onRecordModeSelected
        // receives; checking a row this way does not fire the click listener.
        list.setItemChecked(position, true);
    }
}
