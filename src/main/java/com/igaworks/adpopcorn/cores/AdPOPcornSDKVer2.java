/*
 * A lazily created singleton tied to the application context. It holds one AdPOPcornParameter and
 * a map from page index to that page's campaign list. Both map methods synchronize on the
 * instance, so a fetching thread can store pages while other threads read them.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The offerwall's start: one instance per application, with its parameters and the campaign list
 * that APGetCampaignListThread fetched, page by page.
 */
public class AdPOPcornSDKVer2 {

	private static AdPOPcornSDKVer2 instance;
	private Context appContext;
	private AdPOPcornParameter parameter = new AdPOPcornParameter();
	private HashMap<Integer, ArrayList<APOfferwallCampaignModel>> campaignLists = new HashMap<Integer, ArrayList<APOfferwallCampaignModel>>();

	public static synchronized AdPOPcornSDKVer2 getAdPOPcornSDKInstance(Context context) {
		// When the caller's application context differs from the stored one, a new instance
		// replaces the old one, discarding its parameter state and every cached page.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new AdPOPcornSDKVer2();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	public AdPOPcornParameter getParameter() {
		return parameter;
	}

	public synchronized void setCampaignListArray(ArrayList<APOfferwallCampaignModel> list, int pageIdx) {
		// Storing the same page index again replaces the earlier list. A null list is stored as
		// well, and the getter cannot tell it apart from an unfetched page.
		campaignLists.put(pageIdx, list);
	}

	/**
	 * The campaigns of that page, or null when it has not been fetched.
	 */
	public synchronized ArrayList<APOfferwallCampaignModel> getCampaignListArray(int pageIdx) {
		return campaignLists.get(pageIdx);
	}
}
