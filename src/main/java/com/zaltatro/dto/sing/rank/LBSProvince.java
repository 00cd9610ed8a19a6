/*
 * Groups cities under a province: its name, a provinceLetter string and its cities as a list of
 * LBSCity. The setter keeps the given list itself, so later changes to that list show through
 * getCityinfo.
 */
package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class LBSProvince {

	private String provinceName;
	private String provinceLetter;
	private List<LBSCity> cityinfo;

	public LBSProvince() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceLetter() {
		return provinceLetter;
	}

	public void setProvinceLetter(String provinceLetter) {
		this.provinceLetter = provinceLetter;
	}

	public List<LBSCity> getCityinfo() {
		return cityinfo;
	}

	public void setCityinfo(List<LBSCity> cityinfo) {
		this.cityinfo = cityinfo;
	}
}
