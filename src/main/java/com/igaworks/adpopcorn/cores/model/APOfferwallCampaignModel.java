/*
 * One campaign as built by APOfferwallCampaignJsonParser. Every field is set once in the
 * constructor and exposed through getters only.
 */
package com.igaworks.adpopcorn.cores.model;

import java.util.List;

/**
 * One campaign of the offerwall's campaign list.
 */
public class APOfferwallCampaignModel {

	private String campaignKey;
	private String title;
	private String iconImgUrl;
	private int campaignTypeCode;
	private String campaignRewardInfo;
	private String dialogConstructor;
	/**
	 * Null when the campaign had no RewardItem array. The list is kept by reference, so the getter
	 * returns the same list the constructor received.
	 */
	private List<String> rewardItem;

	public APOfferwallCampaignModel(String campaignKey, String title, String iconImgUrl, int campaignTypeCode,
			String campaignRewardInfo, String dialogConstructor, List<String> rewardItem) {
		this.campaignKey = campaignKey;
		this.title = title;
		this.iconImgUrl = iconImgUrl;
		this.campaignTypeCode = campaignTypeCode;
		this.campaignRewardInfo = campaignRewardInfo;
		this.dialogConstructor = dialogConstructor;
		this.rewardItem = rewardItem;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public String getTitle() {
		// Read from the required Title field, so the parser never leaves it null.
		return title;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}

	public int getCampaignTypeCode() {
		return campaignTypeCode;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public String getDialogConstructor() {
		return dialogConstructor;
	}

	public List<String> getRewardItem() {
		return rewardItem;
	}
}
