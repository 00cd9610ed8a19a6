/*
 * Collects the fields of one search flow and sends them as a statistics event through
 * StatisticsReporter. Setters are called as the search progresses: reason, index and filename keep
 * only their first value, isValid and isResult merge 1 and 2 into 3, and the other fields are
 * simply overwritten. reset restores the starting state so the same object can record the next
 * search.
 */
package com.zaltatro.ktv.android.protocol.song;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.cscc.entity.CsccEntity;
import com.zaltatro.common.utils.Logger;

import java.util.HashMap;

public class SearchFlowReport {

	private int inputType;
	private String keyword;// 搜索关键字
	private String inputKeyword;// 输入的搜索关键字
	private int isValid;
	private int reason;
	private String filename;
	private int index; // 默认为0
	private int isResult;
	private int isExtend;
	private int hintIndex;

	// 为 true 时对应的值仍可被设置一次
	private boolean indexLocked;
	private boolean filenameLocked;
	private boolean reasonLocked;

	public SearchFlowReport() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Unlike reset, the constructor leaves the string fields null rather than empty and relies
		// on the default 0 for inputType and reason.
		isValid = 0;
		index = 0;
		isResult = 0;
		isExtend = 0;
		hintIndex = 0;
		indexLocked = true;
		filenameLocked = true;
		reasonLocked = true;
	}

	public void report() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("keyword", keyword);
		data.put("inputtype", inputType);
		data.put("is_valid", isValid);
		// When isValid is 0, reason and filename are replaced by the fixed values "0" and "####"
		// whatever was set; reason is then sent as a String, otherwise as an Integer.
		data.put("reason", isValid == 0 ? "0" : reason);
		data.put("filename", isValid == 0 ? "####" : filename);
		data.put("index", index);
		data.put("is_result", isResult);
		data.put("is_extend", isExtend);
		data.put("input_keyword", inputKeyword);
		data.put("hint_index", hintIndex);

		CsccEntity entity = new CsccEntity(15000, null, data, false);
		Logger.debug("report", "搜索流水上报");
		StatisticsReporter.report(entity, false);
	}

	public void reset() {
		inputType = 0;
		isValid = 0;
		index = 0;
		isResult = 0;
		isExtend = 0;
		hintIndex = 0;
		keyword = "";
		inputKeyword = "";
		filename = "";
		reason = 0;
		// Re-arms the three first-value-wins setters so the next search can record them again.
		indexLocked = true;
		filenameLocked = true;
		reasonLocked = true;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setInputType(int inputtype) {
		this.inputType = inputtype;
	}

	// 1 与 2 先后出现时合并为 3，之后不再改变
	public void setValid(int valid) {
		// Example: 1 then 2 gives 3, after which 0 leaves it at 3; 1 then 1 stays 1, and 1 then 0
		// gives 0.
		if ((isValid == 1 && valid == 2) || (isValid == 2 && valid == 1)) {
			isValid = 3;
		} else if (isValid != 3)
			isValid = valid;
	}

	public void setReason(int reason) {
		// Example: setReason(4) followed by setReason(7) keeps 4 until reset.
		if (reasonLocked) {
			this.reason = reason;
			this.reasonLocked = false;
		}
	}

	public void setIndex(int index) {
		if (indexLocked) {
			this.index = index;
			this.indexLocked = false;
		}
	}

	/**
	 * Same merge rule as setValid; this is the only synchronized setter, so the other fields get
	 * no locking.
	 */
	public synchronized void setResult(int result) {
		if ((isResult == 1 && result == 2) || (isResult == 2 && result == 1)) {
			isResult = 3;
		} else if (isResult != 3)
			isResult = result;
	}

	public void setExtend(int isExtend) {
		this.isExtend = isExtend;
	}

	public void setFilename(String filename) {
		if (filenameLocked) {
			this.filename = filename;
			this.filenameLocked = false;
		}
	}

	public void setInputKeyword(String inputKeyword) {
		this.inputKeyword = inputKeyword;
	}

	public void setHintIndex(int hintIndex) {
		this.hintIndex = hintIndex;
	}
}
