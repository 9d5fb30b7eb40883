/*
 * An immutable row: all four values are fixed in the constructor and only read afterwards. Status
 * and time stay as strings and are never parsed here.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * One row of the participation history. Status "1": participated, reward not yet sent.
 */
public class APCampaignHistoryListModel {

	private String campaginTitle;
	private String participationTime;
	private String rewardItem;
	private String campaginStatus;

	public APCampaignHistoryListModel(String campaginTitle, String participationTime, String rewardItem, String campaginStatus) {
		this.campaginTitle = campaginTitle;
		this.participationTime = participationTime;
		this.rewardItem = rewardItem;
		this.campaginStatus = campaginStatus;
	}

	public String getCampaginTitle() {
		return campaginTitle;
	}

	public String getParticipationTime() {
		return participationTime;
	}

	public String getRewardItem() {
		return rewardItem;
	}

	public String getCampaginStatus() {
		return campaginStatus;
	}
}
