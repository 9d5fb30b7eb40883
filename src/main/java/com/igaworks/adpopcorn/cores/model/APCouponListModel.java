/*
 * An immutable pair of coupon code and item name, both set once by the constructor.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One coupon of the coupon box.
 */
public class APCouponListModel {

	private String couponCode;
	private String itemName;

	public APCouponListModel(String couponCode, String itemName) {
		this.couponCode = couponCode;
		this.itemName = itemName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getItemName() {
		return itemName;
	}
}
