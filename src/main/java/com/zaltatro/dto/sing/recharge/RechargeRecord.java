/*
 * Holds one row of a money history: a payment name, money as text, kb and k counts, a status, a
 * date, a time and two identifiers. Each instance has its own fields, but comment is static, so a
 * setComment call from any path changes what getComment returns for every record at once.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * One recharge, withdraw or exchange record. The comment is the description of the last page
 * loaded and is shared by all records.
 */
public class RechargeRecord {

	/**
	 * Static, so it is not stored per instance: the last setComment call wins, and it stays null
	 * until one is made.
	 */
	private static String comment;
	private String payTypeName;
	private int totalKB;
	/**
	 * Kept as a String rather than a number, so no arithmetic or rounding happens here.
	 */
	private String money;
	private int giveKB;
	/**
	 * kNum is a long while the kb counts are int; its accessors are spelled getkNum and setkNum,
	 * with a lower-case k.
	 */
	private long kNum;
	private int kbNum;
	private int status;
	/**
	 * The date and the time are separate Strings, stored unparsed.
	 */
	private String createDate;
	private String createTime;
	private String orderIdFM;
	private String serialNum;

	public RechargeRecord() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public static String getComment() {
		return comment;
	}

	public static void setComment(String comment) {
		RechargeRecord.comment = comment;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public int getTotalKB() {
		return totalKB;
	}

	public void setTotalKB(int totalKB) {
		this.totalKB = totalKB;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getGiveKB() {
		return giveKB;
	}

	public void setGiveKB(int giveKB) {
		this.giveKB = giveKB;
	}

	public long getkNum() {
		return kNum;
	}

	public void setkNum(long kNum) {
		this.kNum = kNum;
	}

	public int getKbNum() {
		return kbNum;
	}

	public void setKbNum(int kbNum) {
		this.kbNum = kbNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderIdFM() {
		return orderIdFM;
	}

	public void setOrderIdFM(String orderIdFM) {
		this.orderIdFM = orderIdFM;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
}
