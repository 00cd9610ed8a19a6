/*
 * Holds an img string, a name and an int num, each with a getter and setter that store the value
 * unchanged; num starts at 0 and the strings start null.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class PlayerSendGift {

	private String img;
	private String name;
	private int num;

	public PlayerSendGift() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
