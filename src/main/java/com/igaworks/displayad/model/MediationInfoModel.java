/*
 * A plain holder for one spot's server settings, read through getters for the schedule,
 * server-type networks, network keys, refresh rate and the eCPM flag.
 */
package com.igaworks.displayad.model;

import java.util.ArrayList;

/**
 * A spot's settings from the server: result, mediation schedule, network keys, refresh rate and
 * close button. The lists start empty; the converter sets only those the response fills.
 */
public class MediationInfoModel {

	private boolean result;
	private String resultMsg = "";
	private int resultCode;
	private String closeBtnURL = "";
	/**
	 * The list setters store the lists they are given, so changes made to a list after it is set
	 * show through the getters.
	 */
	private ArrayList<String> mediationSchedule = new ArrayList<String>();
	private ArrayList<String> serverTypeMediation = new ArrayList<String>();
	private ArrayList<MediationKeyModel> mediationKeyModelList = new ArrayList<MediationKeyModel>();
	/**
	 * 0 until the converter sets it.
	 */
	private int mediationRefreshRate;
	/**
	 * useECPM starts true, unlike result, so a response that leaves it out keeps it on.
	 */
	private boolean useECPM = true;
	private String scheduleResponse = "";

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setCloseBtnURL(String closeBtnURL) {
		this.closeBtnURL = closeBtnURL;
	}

	public ArrayList<String> getMediationSchedule() {
		return mediationSchedule;
	}

	public void setMediationSchedule(ArrayList<String> mediationSchedule) {
		this.mediationSchedule = mediationSchedule;
	}

	public ArrayList<String> getServerTypeMediation() {
		return serverTypeMediation;
	}

	public void setServerTypeMediation(ArrayList<String> serverTypeMediation) {
		this.serverTypeMediation = serverTypeMediation;
	}

	public ArrayList<MediationKeyModel> getMediationKeyModelList() {
		return mediationKeyModelList;
	}

	public void setMediationKeyModelList(ArrayList<MediationKeyModel> mediationKeyModelList) {
		this.mediationKeyModelList = mediationKeyModelList;
	}

	public int getMediationRefreshRate() {
		return mediationRefreshRate;
	}

	public void setMediationRefreshRate(int mediationRefreshRate) {
		this.mediationRefreshRate = mediationRefreshRate;
	}

	public boolean isUseECPM() {
		return useECPM;
	}

	public void setUseECPM(boolean useECPM) {
		this.useECPM = useECPM;
	}

	public void setScheduleResponse(String scheduleResponse) {
		this.scheduleResponse = scheduleResponse;
	}
}
