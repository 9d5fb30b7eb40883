/*
 * Turns JSON response text into result flags, codes, close-button URLs, mediation settings and
 * lists of ad campaigns. Each public method parses its own input with org.json and keeps no state,
 * so the methods can be called in any order. Failures are absorbed rather than thrown: the
 * single-value readers fall back to a default, the campaign readers return null, and
 * convertMediationInfo returns a fallback model with result code -1. convertMediationInfo walks
 * the mediation schedule and hands each item's integration key to getMediationKeyModel, which uses
 * the network name to choose which JSON field to read.
 */
package com.igaworks.displayad.common;

import com.igaworks.displayad.model.BannerCampaignListModel;
import com.igaworks.displayad.model.ImageListModel;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.model.MediationInfoModel;
import com.igaworks.displayad.model.MediationKeyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class DisplayAdJSON2Converter {
	/**
	 * These are field names looked up inside a network's IntegrationKey JSON by
	 * getMediationKeyModel; TAD_ID and ADAM_ID name the same field "client_Id", and Nend and
	 * iMobile each read more than one field.
	 */
	static final String TAD_ID = "client_Id";
	static final String ADAM_ID = "client_Id";
	static final String CAULY_ID = "app_code";
	static final String ADPOST_ID = "channelID";
	static final String ADMOB_ID = "adUnitID";
	static final String INMOBI_ID = "site_id";
	/**
	 * Nend keys come as a pair: the spot ID becomes the primary key and the API key is stored
	 * separately on the model.
	 */
	static final String NEND_API_KEY = "apiKey";
	static final String NEND_SPOTID = "spotID";
	static final String ADHUB_ID = "inventory_Id";
	static final String MMEDIA_ID = "APID";
	static final String APPLIFT_ID = "app_token";
	static final String MEZZO_ID = "appID";
	/**
	 * iMobile reads three fields: the spot ID becomes the primary key, and the media and publisher
	 * IDs are stored separately.
	 */
	static final String IMOBILE_SPOT_ID = "spotId";
	static final String IMOBILE_MEDIA_ID = "mediaId";
	static final String IMOBILE_PUBLISHER_ID = "publisherId";
	
	/**
	 * 
	 * @param jsonString
	 * @return boolean Result : is operate success or not
	 */
	public static boolean convertResult(String jsonString){
		// Stays false for null input, text that is not valid JSON, a missing Result, or a Result
		// that getBoolean cannot read, because the exception is swallowed.
		boolean result = false;
		
		if(jsonString != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.has("Result"))
					result = jsonObject.getBoolean("Result");
				
			} 
			catch (Exception e) {}
		}
		
		return result;
	}
	
	/**
	 * @param jsonString
	 * @return String ResCloseButton : Close Button URL
	 */
	public static String convertCloseBtnURL(String jsonString){
		// The empty string is returned for null input, unparsable JSON or a missing field, so
		// callers must test for emptiness rather than null.
		String resCloseButton = "";
		if(jsonString == null)
			return resCloseButton;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has("ResCloseButton"))
				resCloseButton = jsonObject.getString("ResCloseButton");
		} 
		catch (Exception e) {}
		
		return resCloseButton;
	}
	
	/**
	 * 
	 * @param jsonString
	 * @return int MediationRefreshRate : Mediation platform refresh period
	 */
	public static int convertMediationRefreshRate(String jsonString){
		// 0 is also the answer for null input, bad JSON or a missing field; this reads the
		// top-level field, whereas convertMediationInfo reads the one nested under Mediation.
		int mediationRefreshRate = 0;
		
		if(jsonString != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.has("MediationRefreshRate"))
					mediationRefreshRate = jsonObject.getInt("MediationRefreshRate");
			} 
			catch (Exception e) {}
		}
		
		return mediationRefreshRate;
	}
	
	/**
	 * Builds a key model for one schedule entry, or returns null. The network name decides which
	 * field of the key JSON is read, and the comparison is case-sensitive. A name that matches no
	 * branch gives null, and so does a known single-field name whose field is absent. For example,
	 * ("AdMob", {"adUnitID":"abc"}) gives a model with primary key abc, but ("Cauly",
	 * {"adUnitID":"abc"}) gives null because Cauly reads app_code.
	 */
	private static MediationKeyModel getMediationKeyModel(String mediaName, String mediationKey)
	{
		MediationKeyModel mkModel = null;
		
		if(mediationKey == null)	return mkModel;
		
		// Keys of four characters or fewer are rejected before parsing; for example the empty
		// object {} (two characters) returns null without a parse attempt.
		if(mediationKey.length() <= 4)	return mkModel;
		
		try {
			// The model is created and named before the key is parsed; every rejecting path below
			// sets it back to null, so a half-filled model is never returned.
			mkModel = new MediationKeyModel();
			mkModel.setNetworkName(mediaName);
			
			JSONObject jsonFromKey = new JSONObject(mediationKey);
			
			// Each branch needs both the matching name and that network's field; if a known name
			// lacks its field, the chain falls through to the final else and yields null.
			if(jsonFromKey.has(ADAM_ID) && mediaName.equals("Adam"))
				mkModel.setPrimaryKey(jsonFromKey.getString(ADAM_ID));
			else if(jsonFromKey.has(ADHUB_ID) && mediaName.equals("AdHub"))
				mkModel.setPrimaryKey(jsonFromKey.getString(ADHUB_ID));
			else if(jsonFromKey.has(ADMOB_ID) && mediaName.equals("AdMob"))
				mkModel.setPrimaryKey(jsonFromKey.getString(ADMOB_ID));
			else if(jsonFromKey.has(ADPOST_ID) && mediaName.equals("AdPost"))
				mkModel.setPrimaryKey(jsonFromKey.getString(ADPOST_ID));
			else if(jsonFromKey.has(CAULY_ID) && mediaName.equals("Cauly"))
				mkModel.setPrimaryKey(jsonFromKey.getString(CAULY_ID));
			else if(jsonFromKey.has(INMOBI_ID) && mediaName.equals("InMobi"))
				mkModel.setPrimaryKey(jsonFromKey.getString(INMOBI_ID));
			else if(jsonFromKey.has(MMEDIA_ID) && mediaName.equals("MMedia"))
				mkModel.setPrimaryKey(jsonFromKey.getString(MMEDIA_ID));
			else if(jsonFromKey.has(TAD_ID) && mediaName.equals("TAd"))
				mkModel.setPrimaryKey(jsonFromKey.getString(TAD_ID));
			else if(jsonFromKey.has(APPLIFT_ID) && mediaName.equals("AppLift"))
				mkModel.setPrimaryKey(jsonFromKey.getString(APPLIFT_ID));
			else if(mediaName.equals("Nend"))
			{
				// Unlike the single-field branches, Nend and iMobile return a model even when none
				// of their fields exist, leaving the missing values unset.
				if(jsonFromKey.has(NEND_SPOTID))
					mkModel.setPrimaryKey(jsonFromKey.getString(NEND_SPOTID));
				if(jsonFromKey.has(NEND_API_KEY))
					mkModel.setNendApiKey(jsonFromKey.getString(NEND_API_KEY));
			}
			else if(mediaName.equals("iMobile"))
			{
				if(jsonFromKey.has(IMOBILE_SPOT_ID))
					mkModel.setPrimaryKey(jsonFromKey.getString(IMOBILE_SPOT_ID));
				if(jsonFromKey.has(IMOBILE_MEDIA_ID))
					mkModel.setIMobileMediaID(jsonFromKey.getString(IMOBILE_MEDIA_ID));
				if(jsonFromKey.has(IMOBILE_PUBLISHER_ID))
					mkModel.setIMobilePublisherID(jsonFromKey.getString(IMOBILE_PUBLISHER_ID));
			}			
			else if(jsonFromKey.has(MEZZO_ID) && mediaName.equals("MezzoMedia"))
				mkModel.setPrimaryKey(jsonFromKey.getString(MEZZO_ID));
			else
				mkModel = null;
		} 
		catch (Exception e) {
			e.printStackTrace();
			// A key that is not valid JSON gives no key model either.
			mkModel = null;
		}
		
		return mkModel;
	}
	
	/**
	 * 
	 * @param jsonString
	 * @return MediationInfoModel that include order of mediation platform list and closing button
	 */
	public static MediationInfoModel convertMediationInfo(String jsonString){
		// Stays null only when the input itself is null; every other path returns a model.
		MediationInfoModel mInfoModel = null;
		if(jsonString == null)
			return mInfoModel;
		
		JSONObject object = null;
		
		try {
			object = new JSONObject(jsonString);
			
			// Top-level fields are copied only when present, so an absent field leaves the model's
			// default value in place.
			mInfoModel = new MediationInfoModel();
			if(object.has("Result"))
				mInfoModel.setResult(object.getBoolean("Result"));
			if(object.has("ResultMsg"))
				mInfoModel.setResultMsg(object.getString("ResultMsg"));
			if(object.has("ResultCode"))
				mInfoModel.setResultCode(object.getInt("ResultCode"));
			if(object.has("ResCloseButton"))
				mInfoModel.setCloseBtnURL(object.getString("ResCloseButton"));

			// The Mediation block is optional: when it is absent or JSON null, no schedule, key
			// list, refresh rate or eCPM flag is set.
			if(object.has("Mediation") && !object.isNull("Mediation")) {
				// The value is read as text and parsed again into a separate object.
				JSONObject mediationObject = new JSONObject(object.getString("Mediation"));
				if(mediationObject.has("MediationSchedule") && !mediationObject.isNull("MediationSchedule")){
					String mediationScheduleJson = mediationObject.getString("MediationSchedule");

					// An empty schedule string is skipped rather than parsed; parsing it would
					// throw and turn the whole result into the error fallback.
					if(mediationScheduleJson != null && mediationScheduleJson.length() > 0) {
						JSONArray array = new JSONArray(mediationScheduleJson);

						// Three lists are filled in one pass; because each list uses a different
						// filter, they need not have the same length or line up by index.
						ArrayList<String> mediationAdNetworkSchedule = new ArrayList<String>();
						ArrayList<String> serverTypeAdNetworkSchedule = new ArrayList<String>();
						ArrayList<MediationKeyModel> mediationKeyModelList = new ArrayList<MediationKeyModel>();

						// getJSONObject throws on an element that is not an object, which sends
						// the whole call to the error fallback.
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);

							// These defaults let an item lack any field: with no AdNetworkName it
							// adds nothing to the main schedule, but it can still reach the
							// server-type list as an empty name if its code is 2.
							String adNetworkName = "";
							int integrationTypeCode = 0;
							String integrationKey = "";

							if(item.has("AdNetworkName")){
								adNetworkName = item.getString("AdNetworkName");
							}

							if(item.has("IntegrationTypeCode")){
								integrationTypeCode = item.getInt("IntegrationTypeCode");

								// Items with IntegrationTypeCode 2 go into
								// serverTypeAdNetworkSchedule as well as the main schedule; any
								// other code only affects this test.
								if(integrationTypeCode == 2){
									serverTypeAdNetworkSchedule.add(adNetworkName);
								}
							}


							if(item.has("IntegrationKey")){
								integrationKey = item.getString("IntegrationKey");
								// A key that getMediationKeyModel rejects yields null and is
								// simply left out, so one bad key does not fail the whole
								// response.
								MediationKeyModel mediationKeyModel = getMediationKeyModel(adNetworkName, integrationKey);

								if(mediationKeyModel != null) {
									mediationKeyModelList.add(mediationKeyModel);
								}
							}

							// Example: items {AdNetworkName AdMob, IntegrationTypeCode 2,
							// IntegrationKey holding adUnitID x} and {IntegrationTypeCode 1} give
							// the schedule [AdMob], the server-type list [AdMob] and one AdMob key
							// model; the second item adds nothing.
							if(adNetworkName != null) {
								if(adNetworkName.length() > 0) {
									mediationAdNetworkSchedule.add(adNetworkName);
								}
							}

						}

						// Empty lists are not passed to the model, so a schedule with no usable
						// names leaves the model's schedule as it was instead of setting an empty
						// list.
						if(mediationAdNetworkSchedule != null) {
							if(mediationAdNetworkSchedule.size() > 0){
								mInfoModel.setMediationSchedule(mediationAdNetworkSchedule);
							}
						}

						if(serverTypeAdNetworkSchedule != null) {
							if(serverTypeAdNetworkSchedule.size() > 0){
								mInfoModel.setServerTypeMediation(serverTypeAdNetworkSchedule);
							}
						}

						if(mediationKeyModelList != null) {
							if(mediationKeyModelList.size() > 0){
								mInfoModel.setMediationKeyModelList(mediationKeyModelList);
							}
						}
					}
				}

				// A missing refresh rate under Mediation is stored as 0; this setter runs whenever
				// the Mediation block exists, even if the schedule was absent.
				int mediationRefreshRate = 0;
				if(mediationObject.has("MediationRefreshRate"))
					mediationRefreshRate = mediationObject.getInt("MediationRefreshRate");

				mInfoModel.setMediationRefreshRate(mediationRefreshRate);

				// The eCPM flag is set only when the field is present.
				if(mediationObject.has("UseECPMOption")) {
					mInfoModel.setUseECPM(mediationObject.getBoolean("UseECPMOption"));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			
			// A new model replaces any fields already copied, so a failure partway through reports
			// only the error values and the raw response.
			mInfoModel = new MediationInfoModel();
			mInfoModel.setResult(false);
			mInfoModel.setResultMsg("result parse error");
			mInfoModel.setResultCode(-1);
			mInfoModel.setMediationSchedule(null);
			// The raw response text is kept in both the error path and the success path.
			mInfoModel.setScheduleResponse(jsonString);
			return mInfoModel;
		}
		
		mInfoModel.setScheduleResponse(jsonString);
		
		return mInfoModel;
	}


	/**
	 *
	 * @param jsonString
	 * @return BannerCampaignListModel that include DA banner platform list
	 */
	public static ArrayList<BannerCampaignListModel> convertBannerAd(String jsonString){
		// Returns null for null input, unparsable JSON, Result false, a missing or null
		// CampaignList, an empty campaign array, or any failure while reading an item; otherwise
		// it returns a non-empty list in the response's order.
		ArrayList<BannerCampaignListModel> aboveInfoModel = null;

		if(jsonString == null)
			return aboveInfoModel;

		JSONObject object = null;

		try {
			object = new JSONObject(jsonString);
			aboveInfoModel = new ArrayList<BannerCampaignListModel>();

			// A missing Result counts as success; only an explicit false stops parsing.
			if(object.has("Result")) {
				boolean result = object.getBoolean("Result");
				if(!result){
					return null;
				}
			}

			if(object.has("CampaignList") && !object.isNull("CampaignList")) {
				String campaignListString = object.getString("CampaignList");

				// CampaignList is read as text and parsed again as an array.
				JSONArray itemList = new JSONArray(campaignListString);

				if(itemList != null) {
					if(itemList.length() > 0) {

						for (int i = 0; i < itemList.length(); i++) {
							// If any item or nested value cannot be read, the catch below returns
							// null for the whole list and discards the items already built.
							JSONObject campaignItem = itemList.getJSONObject(i);

							BannerCampaignListModel campaignItemModel = new BannerCampaignListModel();

							if(campaignItem.has("AdNetworkName")) {
								String adNetworkName = campaignItem.getString("AdNetworkName");
								campaignItemModel.setAdNetworkName(adNetworkName);
							}

							if(campaignItem.has("ImageList") && !campaignItem.isNull("ImageList")) {
								String imageListString = campaignItem.getString("ImageList");

								JSONArray imageListArray = new JSONArray(imageListString);

								ArrayList<ImageListModel> imageListModelArray = new ArrayList<ImageListModel>();

								// Every image element adds a model, even one with no recognised
								// fields, so the image list always has as many entries as the JSON
								// array.
								for (int j = 0; j < imageListArray.length(); j++) {
									ImageListModel imageListModel = new ImageListModel();

									if(imageListArray.getJSONObject(j).has("ImageURL")) {
										imageListModel.setImageURL(imageListArray.getJSONObject(j).getString("ImageURL"));
									}

									if(imageListArray.getJSONObject(j).has("Height")) {
										imageListModel.setImageHeight(imageListArray.getJSONObject(j).getInt("Height"));
									}

									if(imageListArray.getJSONObject(j).has("Width")) {
										imageListModel.setImageWidth(imageListArray.getJSONObject(j).getInt("Width"));
									}

									imageListModelArray.add(imageListModel);
								}

								campaignItemModel.setImageList(imageListModelArray);

							}

							// The URL fields are skipped when they are JSON null, whereas Key,
							// Name and WebData are checked only for presence.
							if(campaignItem.has("ImpressionURL") && !campaignItem.isNull("ImpressionURL")) {
								campaignItemModel.setImpressionURL(campaignItem.getString("ImpressionURL"));
							}

							if(campaignItem.has("IsWebContent")) {
								campaignItemModel.setWebContent(campaignItem.getBoolean("IsWebContent"));
							}

							if(campaignItem.has("Key")) {
								campaignItemModel.setKey(campaignItem.getString("Key"));
							}

							if(campaignItem.has("Name")) {
								campaignItemModel.setCampaignName(campaignItem.getString("Name"));
							}

							if(campaignItem.has("RedirectURL") && !campaignItem.isNull("RedirectURL")) {
								campaignItemModel.setRedirectURL(campaignItem.getString("RedirectURL"));
							}

							if(campaignItem.has("WebData")) {
								campaignItemModel.setWebData(campaignItem.getString("WebData"));
							}

							// Items are kept even when they have no network name and no images.
							aboveInfoModel.add(campaignItemModel);

						}
					}else{
						return null;
					}
				}else {
					return null;
				}
			}else{
				return null;
			}

			return aboveInfoModel;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 *
	 * @param jsonString
	 * @return InterstitialCampaignListModel that include DA interstitial platform list
	 */
	public static ArrayList<InterstitialCampaignListModel> convertInterstitialAd(String jsonString){
		// Parses the same layout with the same null rules as convertBannerAd, but builds
		// InterstitialCampaignListModel items.
		ArrayList<InterstitialCampaignListModel> aboveInfoModel = null;

		if(jsonString == null)
			return aboveInfoModel;

		JSONObject object = null;

		try {
			object = new JSONObject(jsonString);
			aboveInfoModel = new ArrayList<InterstitialCampaignListModel>();

			// As in the banner reader, only an explicit Result false returns null; a missing
			// Result is treated as success.
			if(object.has("Result")) {
				boolean result = object.getBoolean("Result");
				if(!result){
					return null;
				}
			}

			if(object.has("CampaignList") && !object.isNull("CampaignList")) {
				String campaignListString = object.getString("CampaignList");

				JSONArray itemList = new JSONArray(campaignListString);

				if(itemList != null) {
					if(itemList.length() > 0) {

						for (int i = 0; i < itemList.length(); i++) {
							JSONObject campaignItem = itemList.getJSONObject(i);

							InterstitialCampaignListModel campaignItemModel = new InterstitialCampaignListModel();

							if(campaignItem.has("AdNetworkName")) {
								String adNetworkName = campaignItem.getString("AdNetworkName");
								campaignItemModel.setAdNetworkName(adNetworkName);
							}

							if(campaignItem.has("ImageList") && !campaignItem.isNull("ImageList")) {
								String imageListString = campaignItem.getString("ImageList");

								JSONArray imageListArray = new JSONArray(imageListString);

								ArrayList<ImageListModel> imageListModelArray = new ArrayList<ImageListModel>();

								// Each image element adds a model even when it has no recognised
								// fields.
								for (int j = 0; j < imageListArray.length(); j++) {
									ImageListModel imageListModel = new ImageListModel();

									if(imageListArray.getJSONObject(j).has("ImageURL")) {
										imageListModel.setImageURL(imageListArray.getJSONObject(j).getString("ImageURL"));
									}

									if(imageListArray.getJSONObject(j).has("Height")) {
										imageListModel.setImageHeight(imageListArray.getJSONObject(j).getInt("Height"));
									}

									if(imageListArray.getJSONObject(j).has("Width")) {
										imageListModel.setImageWidth(imageListArray.getJSONObject(j).getInt("Width"));
									}

									imageListModelArray.add(imageListModel);
								}

								campaignItemModel.setImageList(imageListModelArray);

							}

							if(campaignItem.has("ImpressionURL") && !campaignItem.isNull("ImpressionURL")) {
								campaignItemModel.setImpressionURL(campaignItem.getString("ImpressionURL"));
							}

							if(campaignItem.has("IsWebContent")) {
								campaignItemModel.setWebContent(campaignItem.getBoolean("IsWebContent"));
							}

							if(campaignItem.has("Key")) {
								campaignItemModel.setKey(campaignItem.getString("Key"));
							}

							if(campaignItem.has("Name")) {
								campaignItemModel.setCampaignName(campaignItem.getString("Name"));
							}

							if(campaignItem.has("RedirectURL") && !campaignItem.isNull("RedirectURL")) {
								campaignItemModel.setRedirectURL(campaignItem.getString("RedirectURL"));
							}

							if(campaignItem.has("WebData")) {
								campaignItemModel.setWebData(campaignItem.getString("WebData"));
							}

							aboveInfoModel.add(campaignItemModel);

						}
					}else{
						return null;
					}
				}else {
					return null;
				}
			}else{
				return null;
			}

			return aboveInfoModel;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 *
	 * @param jsonString
	 * @return InterstitialCampaignListModel that include DA Popup platform list
	 */
	public static ArrayList<InterstitialCampaignListModel> convertPopupAd(String jsonString){
		// Same parsing and null rules as convertInterstitialAd, producing the same item type from
		// the popup response.
		ArrayList<InterstitialCampaignListModel> aboveInfoModel = null;

		if(jsonString == null)
			return aboveInfoModel;

		JSONObject object = null;

		try {
			object = new JSONObject(jsonString);
			aboveInfoModel = new ArrayList<InterstitialCampaignListModel>();

			// Only an explicit Result false returns null here.
			if(object.has("Result")) {
				boolean result = object.getBoolean("Result");
				if(!result){
					return null;
				}
			}

			if(object.has("CampaignList") && !object.isNull("CampaignList")) {
				String campaignListString = object.getString("CampaignList");

				JSONArray itemList = new JSONArray(campaignListString);

				if(itemList != null) {
					if(itemList.length() > 0) {

						for (int i = 0; i < itemList.length(); i++) {
							JSONObject campaignItem = itemList.getJSONObject(i);

							InterstitialCampaignListModel campaignItemModel = new InterstitialCampaignListModel();

							if(campaignItem.has("AdNetworkName")) {
								String adNetworkName = campaignItem.getString("AdNetworkName");
								campaignItemModel.setAdNetworkName(adNetworkName);
							}

							if(campaignItem.has("ImageList") && !campaignItem.isNull("ImageList")) {
								String imageListString = campaignItem.getString("ImageList");

								JSONArray imageListArray = new JSONArray(imageListString);

								ArrayList<ImageListModel> imageListModelArray = new ArrayList<ImageListModel>();

								for (int j = 0; j < imageListArray.length(); j++) {
									ImageListModel imageListModel = new ImageListModel();

									if(imageListArray.getJSONObject(j).has("ImageURL")) {
										imageListModel.setImageURL(imageListArray.getJSONObject(j).getString("ImageURL"));
									}

									if(imageListArray.getJSONObject(j).has("Height")) {
										imageListModel.setImageHeight(imageListArray.getJSONObject(j).getInt("Height"));
									}

									if(imageListArray.getJSONObject(j).has("Width")) {
										imageListModel.setImageWidth(imageListArray.getJSONObject(j).getInt("Width"));
									}

									imageListModelArray.add(imageListModel);
								}

								campaignItemModel.setImageList(imageListModelArray);

							}

							if(campaignItem.has("ImpressionURL") && !campaignItem.isNull("ImpressionURL")) {
								campaignItemModel.setImpressionURL(campaignItem.getString("ImpressionURL"));
							}

							if(campaignItem.has("IsWebContent")) {
								campaignItemModel.setWebContent(campaignItem.getBoolean("IsWebContent"));
							}

							if(campaignItem.has("Key")) {
								campaignItemModel.setKey(campaignItem.getString("Key"));
							}

							if(campaignItem.has("Name")) {
								campaignItemModel.setCampaignName(campaignItem.getString("Name"));
							}

							if(campaignItem.has("RedirectURL") && !campaignItem.isNull("RedirectURL")) {
								campaignItemModel.setRedirectURL(campaignItem.getString("RedirectURL"));
							}

							if(campaignItem.has("WebData")) {
								campaignItemModel.setWebData(campaignItem.getString("WebData"));
							}

							aboveInfoModel.add(campaignItemModel);

						}
					}else{
						return null;
					}
				}else {
					return null;
				}
			}else{
				return null;
			}

			return aboveInfoModel;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 *
	 * @param jsonString
	 * @return InterstitialCampaignListModel that include DA EndingScreen/endscreen platform list
	 */
	public static ArrayList<InterstitialCampaignListModel> convertEndingScreenAd(String jsonString){
		// Same parsing and null rules as convertInterstitialAd, producing the same item type from
		// the ending-screen response.
		ArrayList<InterstitialCampaignListModel> aboveInfoModel = null;

		if(jsonString == null)
			return aboveInfoModel;

		JSONObject object = null;

		try {
			object = new JSONObject(jsonString);
			aboveInfoModel = new ArrayList<InterstitialCampaignListModel>();

			// Only an explicit Result false returns null here.
			if(object.has("Result")) {
				boolean result = object.getBoolean("Result");
				if(!result){
					return null;
				}
			}

			if(object.has("CampaignList") && !object.isNull("CampaignList")) {
				String campaignListString = object.getString("CampaignList");

				JSONArray itemList = new JSONArray(campaignListString);

				if(itemList != null) {
					if(itemList.length() > 0) {

						for (int i = 0; i < itemList.length(); i++) {
							JSONObject campaignItem = itemList.getJSONObject(i);

							InterstitialCampaignListModel campaignItemModel = new InterstitialCampaignListModel();

							if(campaignItem.has("AdNetworkName")) {
								String adNetworkName = campaignItem.getString("AdNetworkName");
								campaignItemModel.setAdNetworkName(adNetworkName);
							}

							if(campaignItem.has("ImageList") && !campaignItem.isNull("ImageList")) {
								String imageListString = campaignItem.getString("ImageList");

								JSONArray imageListArray = new JSONArray(imageListString);

								ArrayList<ImageListModel> imageListModelArray = new ArrayList<ImageListModel>();

								for (int j = 0; j < imageListArray.length(); j++) {
									ImageListModel imageListModel = new ImageListModel();

									if(imageListArray.getJSONObject(j).has("ImageURL")) {
										imageListModel.setImageURL(imageListArray.getJSONObject(j).getString("ImageURL"));
									}

									if(imageListArray.getJSONObject(j).has("Height")) {
										imageListModel.setImageHeight(imageListArray.getJSONObject(j).getInt("Height"));
									}

									if(imageListArray.getJSONObject(j).has("Width")) {
										imageListModel.setImageWidth(imageListArray.getJSONObject(j).getInt("Width"));
									}

									imageListModelArray.add(imageListModel);
								}

								campaignItemModel.setImageList(imageListModelArray);

							}

							if(campaignItem.has("ImpressionURL") && !campaignItem.isNull("ImpressionURL")) {
								campaignItemModel.setImpressionURL(campaignItem.getString("ImpressionURL"));
							}

							if(campaignItem.has("IsWebContent")) {
								campaignItemModel.setWebContent(campaignItem.getBoolean("IsWebContent"));
							}

							if(campaignItem.has("Key")) {
								campaignItemModel.setKey(campaignItem.getString("Key"));
							}

							if(campaignItem.has("Name")) {
								campaignItemModel.setCampaignName(campaignItem.getString("Name"));
							}

							if(campaignItem.has("RedirectURL") && !campaignItem.isNull("RedirectURL")) {
								campaignItemModel.setRedirectURL(campaignItem.getString("RedirectURL"));
							}

							if(campaignItem.has("WebData")) {
								campaignItemModel.setWebData(campaignItem.getString("WebData"));
							}

							aboveInfoModel.add(campaignItemModel);

						}
					}else{
						return null;
					}
				}else {
					return null;
				}
			}else{
				return null;
			}

			return aboveInfoModel;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * @param jsonString
	 * @return ResultCode of the response, 200 if it is missing or cannot be parsed
	 */
	public static int convertJSONResultCode(String jsonString){
	
		// 200 is returned for null input, unparsable JSON or a missing ResultCode, so these cases
		// look the same as a reported 200.
		int resultCode = 200;
		if(jsonString == null)
			return resultCode;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has("ResultCode"))
				resultCode = jsonObject.getInt("ResultCode");
		} 
		catch (Exception e) {}
		
		return resultCode;
		
	}
	
}
