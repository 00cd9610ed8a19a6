/*
 * Mutable bean of ten fields, each with a plain getter and setter that store the value unchanged:
 * an id, a name, two image strings (img and tagImg), and ints for price, hot, isFree, couponNum,
 * warehouseDuration and leftHours. The constructor only prints the Hack class when
 * SupportConfig.hackEnabled is set.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class Gift {

	private int id;
	private String name;
	private String img;
	private String tagImg;
	private int price;
	private int hot;
	/**
	 * An int, not a boolean; getIsFree returns the stored number unchanged.
	 */
	private int isFree;
	private int couponNum;
	/**
	 * warehouseDuration and leftHours are separate ints, and neither is derived from the other.
	 */
	private int warehouseDuration;
	private int leftHours;

	public Gift() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTagImg() {
		return tagImg;
	}

	public void setTagImg(String tagImg) {
		this.tagImg = tagImg;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	public int getWarehouseDuration() {
		return warehouseDuration;
	}

	public void setWarehouseDuration(int warehouseDuration) {
		this.warehouseDuration = warehouseDuration;
	}

	public int getLeftHours() {
		return leftHours;
	}

	public void setLeftHours(int leftHours) {
		this.leftHours = leftHours;
	}
}
