/*
 * A single-method callback that receives a request-type number together with the
 * APCampaignResultModel filled for that request.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.campaign.APCampaignResultModel;

/**
 * Hears the result of an APNetworkController request, on the main looper.
 */
public interface IAPNetEventListener {
	public void onNetResponseListener(int requestType, APCampaignResultModel result);
}
