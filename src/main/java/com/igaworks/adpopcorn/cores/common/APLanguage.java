/*
 * The constructor picks one of two fixed string sets by the first locale in the resource
 * configuration. Every field is a public, mutable string that callers read directly.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/**
 * The offerwall's messages in the device's language: Korean, else English.
 */
public class APLanguage {

	public String couponBox;
	public String coupon_info;
	public String no_coupon;
	public String couponNumber;
	public String copy_coupon;
	public String send_reward_complete;
	public String participate_complete;
	public String install_check;
	public String participate_check;
	public String rewardInfo1;

	public APLanguage(Context context) {
		// Only the language code is compared, so every Korean region picks the Korean texts and
		// every other language gets English.
		if ("ko".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage())) {
			couponBox = "쿠폰함";
			coupon_info = "쿠폰을 길게 누르면 쿠폰 번호가 복사됩니다.";
			no_coupon = "받은 쿠폰이 없습니다.";
			couponNumber = "쿠폰 번호 : ";
			copy_coupon = "쿠폰 번호를 복사했습니다.";
			send_reward_complete = "지급 완료";
			participate_complete = "참여 완료";
			install_check = "설치 확인";
			participate_check = "참여 확인";
			// Ends with a space, as couponNumber does, so a value can be appended directly after
			// it.
			rewardInfo1 = "최대 ";
		} else {
			couponBox = "Coupon box";
			coupon_info = "Press a coupon long to copy its number.";
			no_coupon = "You have no coupons.";
			couponNumber = "Coupon No. : ";
			copy_coupon = "Coupon number copied.";
			send_reward_complete = "Rewarded";
			participate_complete = "Joined";
			install_check = "Installed";
			participate_check = "Joined";
			rewardInfo1 = "Up to ";
		}
	}
}
