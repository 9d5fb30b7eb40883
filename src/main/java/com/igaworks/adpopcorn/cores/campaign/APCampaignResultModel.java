/*
 * A plain mutable holder. Its three flags start false and the response text starts null until the
 * matching setter runs.
 */
package com.igaworks.adpopcorn.cores.campaign;

/**
 * What one APNetworkController request gives its listener.
 */
public class APCampaignResultModel {

	private boolean installed;
	private boolean prePackageCheck;
	private boolean timeout;
	/**
	 * Raw response text, null unless setResponseString has been called.
	 */
	private String responseString;

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isPrePackageCheck() {
		return prePackageCheck;
	}

	public void setPrePackageCheck(boolean prePackageCheck) {
		this.prePackageCheck = prePackageCheck;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
