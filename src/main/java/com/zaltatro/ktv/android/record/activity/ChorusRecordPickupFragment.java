package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.record.adapter.ChorusRecordDepartAdapter;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.event.ChorusDepartList;
import com.zaltatro.ktv.android.record.event.ChorusDepartUpdate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Picks the chorus parts: for each line the user sings it alone or together with the partner;
 * a line left unchecked goes back to the partner. The parts come from the record room (the sticky
 * ChorusDepartList) and go back to it (ChorusDepartUpdate) on done.
 */
public class ChorusRecordPickupFragment extends KtvBaseTitleFragment {

    /** The partner (PlayerBase) whose avatar marks the partner's lines. */
    public static final String KEY_PARTNER = "partner";

    private ArrayList<ChorusRecordDepartEntity> departs = new ArrayList<ChorusRecordDepartEntity>();

    private PlayerBase partner;

    private ChorusRecordDepartAdapter adapter;

    private f imageLoader;

    private View doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChorusDepartList list = EventBus.getDefault().removeStickyEvent(ChorusDepartList.class);
        if (list != null && list.departs != null) {
            departs = list.departs;
        }
        partner = getArguments() == null ? null : (PlayerBase) getArguments().getParcelable(KEY_PARTNER);
        imageLoader = new f(activity, "chorus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_chorus_record_pickup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_chorus_pickup_title));
        getTitleDelegate().setMenuVisible(false);
        adapter = new ChorusRecordDepartAdapter(activity, this, imageLoader, partner == null ? new PlayerBase() : partner);
        adapter.setList(departs);
        adapter.setListener(new ChorusRecordDepartAdapter.SingCheckListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        ((ListView) view.findViewById(R.id.ktv_chorus_pickup_list)).setAdapter(adapter);
        doneButton = view.findViewById(R.id.ktv_chorus_pickup_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChorusDepartUpdate(departs));
                finish();
            }
        });
        updateDone();
    }

    @Override
    public void onDestroy() {
        imageLoader.f();
        super.onDestroy();
    }

    /** The line goes back to the partner. */
    public void onPartUnchecked(ChorusRecordDepartEntity entity) {
        entity.setSingRole(partnerRole(partner));
    }

    /** The role of the partner's lines: by the partner's sex, IT_SING without a partner. */
    static ChorusRecordDepartEntity.SingRole partnerRole(PlayerBase partner) {
        return partner == null ? ChorusRecordDepartEntity.SingRole.IT_SING
                : partner.getSex() == 0 ? ChorusRecordDepartEntity.SingRole.SHE_SING : ChorusRecordDepartEntity.SingRole.HE_SING;
    }

    /** Whether the user sings the line, alone or together with the partner. */
    static boolean sungByUser(ChorusRecordDepartEntity part) {
        return part.getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING
                || part.getSingRole() == ChorusRecordDepartEntity.SingRole.CHORUS_SING;
    }

    /** Done needs at least one line the user sings. */
    private void updateDone() {
        boolean mine = false;
        for (ChorusRecordDepartEntity part : departs) {
            mine |= sungByUser(part);
        }
        doneButton.setEnabled(mine);
    }
}
