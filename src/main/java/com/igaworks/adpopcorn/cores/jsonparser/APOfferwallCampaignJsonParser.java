/*
 * Turns the server's JSON text into APOfferwallCampaignModel objects, kept in the server's order.
 * Every error is surfaced as a JSONException.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad server's campaign-list answer.
 */
public class APOfferwallCampaignJsonParser {

	/**
	 * Throws when the answer is not the list's JSON or the server refused the request (Result false).
	 */
	public static ArrayList<APOfferwallCampaignModel> convertCampaignList(Context context, String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		// getBoolean also throws when Result is missing. For example,
		// {"Result":false,"ResultCode":3,"ResultMsg":"x"} throws with the message "ResultCode 3:
		// x".
		if (!root.getBoolean("Result")) {
			throw new JSONException("ResultCode " + root.optInt("ResultCode") + ": " + root.optString("ResultMsg"));
		}
		JSONArray campaigns = root.getJSONArray("CampaignList");
		ArrayList<APOfferwallCampaignModel> list = new ArrayList<APOfferwallCampaignModel>();
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject c = campaigns.getJSONObject(i);
			// RewardItem is optional. When it is absent the model gets a null list, while an empty
			// array gives an empty list, so readers must handle both.
			JSONArray items = c.optJSONArray("RewardItem");
			ArrayList<String> rewardItem = null;
			if (items != null) {
				rewardItem = new ArrayList<String>();
				for (int j = 0; j < items.length(); j++) {
					rewardItem.add(items.getString(j));
				}
			}
			// CampaignKey, Title and CampaignTypeCode are required: one campaign missing them
			// fails the whole list. The optString fields become "" when absent.
			list.add(new APOfferwallCampaignModel(c.getString("CampaignKey"), c.getString("Title"), c.optString("IconImgUrl"),
					c.getInt("CampaignTypeCode"), c.optString("RewardInfo"), c.optString("DialogConstructor"), rewardItem));
		}
		return list;
	}
}
