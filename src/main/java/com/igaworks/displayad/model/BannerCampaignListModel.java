/*
 * A banner campaign, carrying every interstitial campaign field plus an impressed flag that starts
 * false.
 */
package com.igaworks.displayad.model;

/**
 * One campaign of a banner response; the banner view marks it once shown.
 */
public class BannerCampaignListModel extends InterstitialCampaignListModel {

	private boolean impressed;

	public boolean isImpressed() {
		return impressed;
	}

	public void setImpressed(boolean impressed) {
		this.impressed = impressed;
	}
}
