/*
 * Holds one campaign's network name, images, impression and redirect URLs, web content flag and
 * data, key and name. IgaworksAdapter picks a campaign by network name and sends its impression
 * URL once the dialog shows.
 */
package com.igaworks.displayad.model;

import java.util.ArrayList;

/**
 * One campaign of an interstitial, popup or ending response.
 */
public class InterstitialCampaignListModel {

	private String adNetworkName = "";
	/**
	 * Each instance starts with its own empty list. setImageList stores the list it is given, so
	 * later changes to that list show here.
	 */
	private ArrayList<ImageListModel> imageList = new ArrayList<ImageListModel>();
	/**
	 * Starts empty; IgaworksAdapter sends an impression only for a URL longer than 4 characters,
	 * so the default sends none.
	 */
	private String impressionURL = "";
	private boolean webContent;
	private String key = "";
	private String campaignName = "";
	private String redirectURL = "";
	private String webData = "";

	public String getAdNetworkName() {
		return adNetworkName;
	}

	public void setAdNetworkName(String adNetworkName) {
		this.adNetworkName = adNetworkName;
	}

	public ArrayList<ImageListModel> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<ImageListModel> imageList) {
		this.imageList = imageList;
	}

	public String getImpressionURL() {
		return impressionURL;
	}

	public void setImpressionURL(String impressionURL) {
		this.impressionURL = impressionURL;
	}

	public boolean isWebContent() {
		return webContent;
	}

	public void setWebContent(boolean webContent) {
		this.webContent = webContent;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public String getWebData() {
		return webData;
	}

	public void setWebData(String webData) {
		this.webData = webData;
	}
}
