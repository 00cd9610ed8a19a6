/*
 * An immutable named span whose start and end are set once by the constructor, with no check that
 * start is at most end.
 */
package com.zaltatro.ktv.android.record.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RecordSegment {
	private String name;
	private int start;
	private int end;
	
	public RecordSegment(String name, int start, int end) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.name = name;
		this.start = start;
		this.end = end;
	}
	
	public String getName() {
		return name;
	}
	public int getStart() {
		return start;
	}
	public int getEnd() {
		return end;
	}
}
