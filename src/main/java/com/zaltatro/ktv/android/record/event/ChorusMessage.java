/*
 * An event with an int type and one of three optional payloads (a single object, an object array
 * or a count), each filled by its own constructor while the other fields keep their defaults.
 */
package com.zaltatro.ktv.android.record.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ChorusMessage extends BaseEvent {
	public int type;
	public Object payload;
	public Object[] items;
	public int count;
	
	public ChorusMessage(int type) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.type = type;
	}
	
	public ChorusMessage(int tt, Object obj) {
		super();
		type = tt;
		payload = obj;
	}
	
	public ChorusMessage(int tt, Object[] objs) {
		super();
		type = tt;
		items = objs;
	}
	
	public ChorusMessage(int tt, int cnt) {
		super();
		type = tt;
		count =cnt;
	}
	
	public void send(Object... objs){
		
	}
	
	
}
