/*
 * A plain holder for one pre-video answer. Unlike the campaign models, its strings start as null
 * rather than empty, and the number fields start at 0, so callers check for null before using a
 * URL.
 */
package com.igaworks.prevideo;

/**
 * A pre-video answer: the result and the campaign's video, skip time and URLs.
 */
public class IgawPreVideoAdInfoModel {

	private boolean result;
	private int resultCode;
	private String resultMsg;
	/**
	 * 0 until a setter runs.
	 */
	private int skipSeconds;
	private String impressionURL;
	private String redirectURL;
	private String videoURL;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public int getSkipSeconds() {
		return skipSeconds;
	}

	public void setSkipSeconds(int skipSeconds) {
		this.skipSeconds = skipSeconds;
	}

	public String getImpressionURL() {
		return impressionURL;
	}

	public void setImpressionURL(String impressionURL) {
		this.impressionURL = impressionURL;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
