/*
 * Lists record segments as text rows in a bottom dialog. setSegments copies the segments and fills
 * the adapter in the same order, so the position of a tapped row picks the matching segment. After
 * the dialog closes, that segment is passed to RecordFragment.selectSegment.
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
import com.zaltatro.ktv.android.record.entity.RecordSegment;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the song to record one of, from the bottom: a tap hands the part to the record
 * room.
 */
public class SegmentListDialog extends BaseDialog {

    private final RecordFragment fragment;

    /**
     * Own copy of the segments, index for index with the adapter rows; later changes to the list
     * given to setSegments do not reach it.
     */
    private final List<RecordSegment> segments = new ArrayList<RecordSegment>();

    private ArrayAdapter<String> adapter;

    public SegmentListDialog(Activity activity, RecordFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        ListView list = (ListView) inflater.inflate(R.layout.ktv_record_segment_list, null);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                fragment.selectSegment(segments.get(position));
            }
        });
        return list;
    }

    /**
     * Needs getContentView to have run, because adapter is created there; an empty list leaves the
     * dialog without rows.
     */
    public void setSegments(List<RecordSegment> list) {
        segments.clear();
        segments.addAll(list);
        adapter.clear();
        for (RecordSegment segment : list) {
            // Row text is the name, two spaces, then the start and end, each formatted by
            // TimeUtil.formatTime.
            adapter.add(segment.getName() + "  " + TimeUtil.formatTime(segment.getStart()) + " - "
                    + TimeUtil.formatTime(segment.getEnd()));
        }
    }
}
