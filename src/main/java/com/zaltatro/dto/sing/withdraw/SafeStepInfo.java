/*
 * Collects a player's safety settings: an overall status, password and auth status ints, the bound
 * phone and Alipay strings, and a card name and id.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * Safety settings of a player. mobileStatus and alipayStatus hold the bound phone number and Alipay
 * account, empty when none is bound.
 */
public class SafeStepInfo {

	/**
	 * status, pwdStatus and authStatus all default to 0 and accept any int.
	 */
	private int status;
	/**
	 * Typed String while pwdStatus and authStatus are ints, so it must be tested as text, not
	 * compared with a number.
	 */
	private String mobileStatus;
	private int pwdStatus;
	private int authStatus;
	private String alipayStatus;
	/**
	 * cardName and cardId are plain Strings stored as given; this class neither masks nor
	 * validates them.
	 */
	private String cardName;
	private String cardId;

	public SafeStepInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMobileStatus() {
		return mobileStatus;
	}

	public void setMobileStatus(String mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public int getPwdStatus() {
		return pwdStatus;
	}

	public void setPwdStatus(int pwdStatus) {
		this.pwdStatus = pwdStatus;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public String getAlipayStatus() {
		return alipayStatus;
	}

	public void setAlipayStatus(String alipayStatus) {
		this.alipayStatus = alipayStatus;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
