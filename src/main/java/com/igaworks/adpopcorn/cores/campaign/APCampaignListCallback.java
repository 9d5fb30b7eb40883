package com.igaworks.adpopcorn.cores.campaign;

/**
 * Besides 0, 1 and 2, APGetCampaignListThread also sends 3 for a failure that is not a timeout
 * when its error-popup flag is set.
 */
public interface APCampaignListCallback {
	/*
	param status
	0 : 성공
	1 : 실패
	2 : Timeout
	*/
	public void onCallback(int status);
}
