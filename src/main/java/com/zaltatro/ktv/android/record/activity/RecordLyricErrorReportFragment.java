/*
 * Lets the user report a fault in a lyric. onViewCreated wires the submit button, whose click
 * turns the checked radio button into a kind number and calls submit. submit sends that kind, the
 * typed note and the lyric's Bundle fields through the nested ReportRequest. A missing kind stops
 * the submit with a toast. On success the user is thanked and the fragment closes; on failure only
 * a toast shows, so the user can try again.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

/**
 * Reports what is wrong with the lyric of the song being recorded: its kind (one of the radio
 * buttons, numbered from 1) and a note. The Bundle names the lyric: fileName ("singer-song"),
 * hash, duration, krcid.
 */
public class RecordLyricErrorReportFragment extends KtvBaseTitleFragment {

    /**
     * Radio button ids in kind order: position plus one is the errorType sent, so not_synced is 1,
     * wrong_words 2 and other 3, and reordering this array changes the numbers the server
     * receives.
     */
    private static final int[] KINDS = {R.id.ktv_lyric_error_not_synced, R.id.ktv_lyric_error_wrong_words,
            R.id.ktv_lyric_error_other};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lyric_error_report_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_lyric_error_title));
        getTitleDelegate().setMenuVisible(false);
        view.findViewById(R.id.ktv_lyric_error_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId gives -1 when nothing is checked, which matches no id in
                // KINDS, so kind stays 0 and the toast below is shown.
                int checked = ((RadioGroup) view.findViewById(R.id.ktv_lyric_error_kinds)).getCheckedRadioButtonId();
                int kind = 0;
                for (int i = 0; i < KINDS.length; i++) {
                    if (KINDS[i] == checked) {
                        kind = i + 1;
                    }
                }
                if (kind == 0) {
                    ToastUtil.show(activity, R.string.ktv_lyric_error_pick_kind);
                    return;
                }
                submit(kind, ((EditText) view.findViewById(R.id.ktv_lyric_error_content)).getText().toString());
            }
        });
    }

    private void submit(int kind, String content) {
        // Without arguments an empty Bundle is used, so the request sends empty strings for
        // fileName and hash and 0 for duration and krcid.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        new ReportRequest(activity).send(args, kind, content, new ProtocolResponseHandler<Object>(Object.class) {
            @Override
            public void onSuccess(Object data, boolean hasPage) {
                ToastUtil.show(activity, R.string.ktv_lyric_error_thanks);
                // The thanks toast shows either way; finish runs only while isAlive reports true,
                // since this reply arrives later, when the user may already have left.
                if (isAlive()) {
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ToastUtil.show(activity, R.string.ktv_lyric_error_failed);
            }
        });
    }

    private static class ReportRequest extends BaseProtocol {
        ReportRequest(Context context) {
            super(context);
        }

        void send(Bundle args, int kind, String content, ProtocolResponseHandler<Object> handler) {
            // A missing string key falls back to "" and a missing int key to 0, so the request is
            // still sent for an incomplete Bundle.
            addParam("fileName", args.getString("fileName", ""));
            addParam("hash", args.getString("hash", ""));
            addParam("duration", args.getInt("duration"));
            addParam("krcid", args.getInt("krcid"));
            addParam("errorType", kind);
            addParam("content", content);
            ConfigKey key = ConfigKeyConstants.LYRIC_ERROR_REPORT;
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }

        @Override
        protected boolean isCacheEnabled() {
            return false;
        }
    }
}
