/*
 * An event that carries a list of chorus parts in a public field; the list is stored by reference
 * and not copied, so later changes made by the sender show through.
 */
package com.zaltatro.ktv.android.record.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;

public class ChorusDepartList extends BaseEvent {
	public ArrayList<ChorusRecordDepartEntity> departs;

	public ChorusDepartList(ArrayList<ChorusRecordDepartEntity> departs) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.departs = departs;
	}
}
