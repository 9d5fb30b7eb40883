/*
 * Holds one network's name and its banner and interstitial ids for a spot, plus three optional
 * keys used by particular networks.
 */
package com.igaworks.displayad.model;

/**
 * A mediation network's keys for one spot.
 */
public class NetworkModel {

	private String networkName;
	private String bannerId;
	private String interstitialId;
	/**
	 * These keys start as empty strings, not null, so a network that never sets them still reads
	 * "".
	 */
	private String nendApiKey = "";
	private String imobileMediaId = "";
	private String imobilePublisherId = "";

	/**
	 * The network name is fixed here, while the two ids can still be replaced through their
	 * setters.
	 */
	public NetworkModel(String networkName, String bannerId, String interstitialId) {
		this.networkName = networkName;
		this.bannerId = bannerId;
		this.interstitialId = interstitialId;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getInterstitialId() {
		return interstitialId;
	}

	public void setInterstitialId(String interstitialId) {
		this.interstitialId = interstitialId;
	}

	public String getNendApiKey() {
		return nendApiKey;
	}

	public void setNendApiKey(String nendApiKey) {
		this.nendApiKey = nendApiKey;
	}

	public String getImobileMediaId() {
		return imobileMediaId;
	}

	public void setImobileMediaId(String imobileMediaId) {
		this.imobileMediaId = imobileMediaId;
	}

	public String getImobilePublisherId() {
		return imobilePublisherId;
	}

	public void setImobilePublisherId(String imobilePublisherId) {
		this.imobilePublisherId = imobilePublisherId;
	}
}
