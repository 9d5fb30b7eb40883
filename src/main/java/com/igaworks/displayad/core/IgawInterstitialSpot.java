/*
 * Runs interstitial ads for one spot key by rotating through a mediation schedule of ad networks.
 * showInterstitialAd waits until the SDK reports initialization. The first time a spot key is seen
 * it fetches the spot's settings from the network; after that it reads them from
 * SharedPreferences. runInterstitialAd then builds an adapter for the network at the current
 * schedule index and shows it. The class is itself the event listener for those adapters: it sends
 * tracking requests for client-side networks, records where a run of failures began, and forwards
 * each event to the outer listener. A second, separate path loads and shows ads through
 * IgaworksAdapter directly and reports to IgawInterstitialCallbackListener.
 */
package com.igaworks.displayad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.igaworks.displayad.adapter.IgaworksAdapter;
import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.interfaces.IgawInterstitialCallbackListener;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.model.MediationInfoModel;
import com.igaworks.displayad.model.MediationKeyModel;
import com.igaworks.displayad.model.NetworkModel;
import com.igaworks.displayad.net.DisplayAdNetController;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;

public class IgawInterstitialSpot implements IInterstitialEventCallbackListener, INetCallbackListener {

	/**
	 * Network
	 */
	public static final String IGAW = "IGAW";

	private static DisplayAdLog daLog = new DisplayAdLog();

	private String TAG = "IgawInterstitialSpot";

	/**
	 * Outer listener for the mediated path; each adapter event that reaches this class is passed
	 * on to it when it is set.
	 */
	private IInterstitialEventCallbackListener interstitialCallback;
	/**
	 * Listener for the direct load/show path only, set by loadIgawInterstitialAd once the SDK is
	 * initialized.
	 */
	private IgawInterstitialCallbackListener callback;

	/**
	 * Adapter of the latest runInterstitialAd; it is replaced on each run and stopped by
	 * destroyInterstitialAd.
	 */
	private NetworkAdapterInterface interstitialManager;
	private MediationInfoModel interstitialMediationModel;
	/**
	 * Campaigns parsed from the cached JSON. When the schedule is empty, a non-empty list lets
	 * runInterstitialAd fall back to the IGAW adapter instead of reporting 5002.
	 */
	private ArrayList<InterstitialCampaignListModel> interstitialCampaignListModel;
	/**
	 * Network names in rotation order, pruned by checkValidInterstitialMediationSchedule;
	 * currentInterstitialMediationIndex points into it.
	 */
	private ArrayList<String> interstitialMediationSchedule;
	private IgaworksAdapter igawAdapter;

	/**
	 * Keys per network name; an entry stays only if the adapter class for that name can be loaded.
	 */
	private HashMap<String, NetworkModel> networkKeyMap= new HashMap<String, NetworkModel>();
	/**
	 * Names of server-side networks; checkS2SInterstitialNetwork treats any name outside it, other
	 * than IGAW, as client-side.
	 */
	private ArrayList<String> serverTypeInterstitialMediationList = new ArrayList<String>();

	/**
	 * Network of the last runInterstitialAd, compared in destroyInterstitialAd to decide whether
	 * the previous adapter must be stopped.
	 */
	private String currentInterstitialNetwork = "";
	private String interstitialCloseBtnURL = "";

	/**
	 * Spot key from the last loadSpotKeySetting; startNextInterstitial and tracking requests reuse
	 * it.
	 */
	private String currentInterstitialSpotKey;

	private int currentInterstitialMediationIndex = 0;
	/**
	 * Schedule index where the current run of failures began, or -1 when nothing has failed since
	 * the last success or fetch.
	 */
	private int noAdStartIndex = -1;

	private Context context;

	/**
	 * Cleared by the first startNextInterstitial, so it is true only until the schedule has been
	 * advanced once.
	 */
	private boolean isFirstRequest = true;
	/**
	 * Set when any fetch response arrives, whatever its outcome; only initVariable clears it.
	 */
	private boolean onceCalledGetInterstitialRequest = false;

	private DisplayAdNetController controller;
	private IgawDisplayAdParameter daParameter;

	/**
	 * Tracking codes are the ordinals, so NONE is 0, REQEUST 1, IMPRESSION 2, CLICK 3 and
	 * IMPRESSION_FAIL 4.
	 */
	private enum CLIENT_TRACKING {
		NONE,
		REQEUST,
		IMPRESSION,
		CLICK,
		IMPRESSION_FAIL
	}

	/**
	 * This leaves controller and daParameter unset; only the Context constructor creates them, and
	 * showInterstitialAd creates a missing controller.
	 */
	public IgawInterstitialSpot() {
		initVariable();
	}

	/**
	 * Creates the network controller and the request parameter object that clientMediationTracking
	 * needs.
	 */
	public IgawInterstitialSpot(Context cx) {
		this.context = cx;

		initVariable();

		daParameter = IgawDisplayAdSpotController.getSDKInstance(cx, false).getParameter();
		controller = new DisplayAdNetController(context);

		DAImageDownloader.setContext(context);
	}

	/**
	 * Resets only the rotation state; lists, keys and listeners are kept, and destroy clears the
	 * lists separately.
	 */
	private void initVariable() {
		currentInterstitialMediationIndex = 0;
		noAdStartIndex = -1;
		isFirstRequest = true;
		onceCalledGetInterstitialRequest = false;
	}

	public void setContext(Context cx) {
		this.context = cx;
	}

	/**
	 * isFinish true stops any current adapter unconditionally before the lists and counters are
	 * reset; networkKeyMap and the listeners are left as they are.
	 */
	public void destroy() {
		destroyInterstitialAd(true, "");

		clearList();

		initVariable();
	}

	/**
	 * The lists are emptied in place, so a caller holding the list currently returned by
	 * getInterstitialCampaignList sees it empty as well.
	 */
	private void clearList() {
		if(interstitialCampaignListModel != null)
			interstitialCampaignListModel.clear();

		if(interstitialMediationSchedule != null)
			interstitialMediationSchedule.clear();

		if(serverTypeInterstitialMediationList != null)
			serverTypeInterstitialMediationList.clear();
	}

	/**
	 * add or update InterstitialKey to networkkeymap
	 * @param primaryKey
	 */
	private void updateInterstitialKey(String networkname, String primaryKey) {
		updateInterstitialKey(networkname, primaryKey, "");
	}

	/**
	 * For an existing entry, only the interstitial ID changes, so its other keys survive. A new
	 * entry is built with an empty string as its second argument and primaryKey as the
	 * interstitial ID. An empty or null privateKey leaves the stored API key unchanged. The entry
	 * is stored first and then removed again if Class.forName cannot load the adapter class. This
	 * also happens for a name getNetworkClassName does not know, since it returns an empty class
	 * name.
	 */
	private void updateInterstitialKey(String networkname, String primaryKey, String privateKey) {
		try {
			NetworkModel networkKeyModel = null;

			if(networkKeyMap.containsKey(networkname)) {
				networkKeyModel = networkKeyMap.get(networkname);
				networkKeyModel.setInterstitialId(primaryKey);
			} else {
				networkKeyModel = new NetworkModel(networkname, "", primaryKey);
			}

			if(networkKeyModel != null && privateKey != null && privateKey.length() > 0)
				networkKeyModel.setNendApiKey(privateKey);

			networkKeyMap.put(networkname, networkKeyModel);

			try {
				Class.forName(getNetworkClassName(networkname));
			} catch(Exception e) {
				networkKeyMap.remove(networkname);
			} catch(NoClassDefFoundError e) {
				networkKeyMap.remove(networkname);
			}
		}
		catch(Exception e) {
		}
	}

	/**
	 * add or update IMobileInterstitialKey to networkkeymap
	 * @param primaryKey
	 */
	private void updateIMobileInterstitialKey(String networkname, String primaryKey, String mediaId, String publisherId) {
		try {
			NetworkModel networkKeyModel = null;
			if(networkKeyMap.containsKey(networkname)) {
				networkKeyModel = networkKeyMap.get(networkname);
				networkKeyModel.setInterstitialId(primaryKey);
			}
			else {
				networkKeyModel = new NetworkModel(networkname, "" ,primaryKey);
			}

			if(networkKeyModel != null && mediaId != null && mediaId.length() > 0)
				networkKeyModel.setImobileMediaId(mediaId);

			if(networkKeyModel != null && publisherId != null && publisherId.length() > 0)
				networkKeyModel.setImobilePublisherId(publisherId);

			networkKeyMap.put(networkname, networkKeyModel);

			try {
				Class.forName(getNetworkClassName(networkname));
			} catch(Exception e) {
				networkKeyMap.remove(networkname);
			} catch(NoClassDefFoundError e) {
				networkKeyMap.remove(networkname);
			}
		}
		catch(Exception e) {
		}
	}

	/**
	 * Maps a network name to its adapter class name for the Class.forName checks; matching is
	 * exact and case-sensitive, and an unknown name gives an empty string.
	 */
	private String getNetworkClassName(String platformName) {
		return platformName.equals(IGAW) ? "com.igaworks.displayad.adapter.IgaworksAdapter" :
			platformName.equals("Amazon") ? "com.igaworks.displayad.adapter.AmazonAdapter" :
				platformName.equals("Adam") ? "com.igaworks.displayad.adapter.AdamAdapter" :
					platformName.equals("AdHub") ? "com.igaworks.displayad.adapter.AdHubAdapter" :
						platformName.equals("AdMob") ? "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter" :
							platformName.equals("Cauly") ? "com.igaworks.displayad.adapter.CaulyAdapter" :
								platformName.equals("InMobi") ? "com.igaworks.displayad.adapter.InMobiAdapter" :
									platformName.equals("MMedia") ? "com.igaworks.displayad.adapter.MMediaAdapter" :
										platformName.equals("AdPost") ? "com.igaworks.displayad.adapter.AdPostAdapter" :
											platformName.equals("ShallWeAd") ? "com.igaworks.displayad.adapter.ShallWeAdAdapter" :
												platformName.equals("TAd") ? "com.igaworks.displayad.adapter.TADAdapter" :
													platformName.equals("Nend") ? "com.igaworks.displayad.adapter.NendAdapter" :
														platformName.equals("iMobile") ? "com.igaworks.displayad.adapter.IMobileAdapter" :
															platformName.equals("MezzoMedia") ? "com.igaworks.displayad.adapter.MezzoAdapter" : "";
	}

	/**
	 * These four getters give an empty string for a name with no entry, including one dropped
	 * because its adapter class was missing.
	 */
	public String getMediaInterstitialID(String type) {
		return (networkKeyMap != null && networkKeyMap.containsKey(type)) ? networkKeyMap.get(type).getInterstitialId() : ""; 
	}

	public String getNendMediaApiKey(String type) {
		return (networkKeyMap != null && networkKeyMap.containsKey(type)) ? networkKeyMap.get(type).getNendApiKey() : ""; 
	}

	public String getIMobileMediaID(String type) {
		return (networkKeyMap != null && networkKeyMap.containsKey(type)) ? networkKeyMap.get(type).getImobileMediaId() : ""; 
	}

	public String getIMobilePublisherID(String type) {
		return (networkKeyMap != null && networkKeyMap.containsKey(type)) ? networkKeyMap.get(type).getImobilePublisherId() : ""; 
	}

	/**
	 * Banner entries are skipped, so isBanner true changes nothing. The network name picks one of
	 * three updates. Names carrying a private API key use the three-argument
	 * updateInterstitialKey. Names with media and publisher IDs use updateIMobileInterstitialKey.
	 * All others use the two-argument form.
	 */
	public void setMediationKeyMap(boolean isBanner, ArrayList<MediationKeyModel> list) {

		try {
			if(list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					if(!isBanner) {
						String networkName = list.get(i).getNetworkName();
						String primaryKey = list.get(i).getPrimaryKey();

						if(networkName.equals("Nend")) {
							String privateKey = list.get(i).getNendApiKey();

							updateInterstitialKey(networkName, primaryKey, privateKey);
						} else if(networkName.equals("iMobile")) {

							String mediaId = list.get(i).getIMobileMediaID();
							String publisherId = list.get(i).getIMobilePublisherID();

							updateIMobileInterstitialKey(networkName, primaryKey, mediaId, publisherId);

						} else {
							updateInterstitialKey(networkName, primaryKey);
						}
					}
				}
			}
		} catch(Exception e){}
	}

	/**
	 * Walks from the end so that removing an entry does not shift the ones still to be checked.
	 * Server-side names are kept without a check, since runInterstitialAd opens them through the
	 * IGAW adapter. A client-side name is removed when its adapter class fails to load. Example:
	 * in a schedule of three where only the last class is missing, index 2 is removed and indices
	 * 0 and 1 are unaffected.
	 */
	private void checkValidInterstitialMediationSchedule() {
		for (int i = interstitialMediationSchedule.size() - 1; i >= 0 ; i--) {
			try {
				if(!checkS2SInterstitialNetwork(interstitialMediationSchedule.get(i))) {
					Class.forName(getNetworkClassName(interstitialMediationSchedule.get(i)));
				}
			} catch(Exception e) {
				interstitialMediationSchedule.remove(i);
			} catch(NoClassDefFoundError e) {
				interstitialMediationSchedule.remove(i);
			}
		}
	}

	/**
	 * A spot key counts as initialized only when the stored value is exactly "initialized"; an
	 * absent key reads as the empty default.
	 */
	private boolean isInitializedSpotKey(String spotKey) {
		SharedPreferences pref = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
		String value = pref.getString(spotKey, "");

		return (value != null && value.equals("initialized")) ? true : false;
	}

	/**
	 * commit writes synchronously, so a following isInitializedSpotKey already sees the mark.
	 */
	private void setInitializeSpotKey(String spotKey) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			editor.putString(spotKey, "initialized");
			editor.commit();
		} catch(Exception e) {}
	}

	private void loadSpotKeySetting(String spotKey, boolean isBanner) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			String values = pref.getString(spotKey, "");

			// For banners this only reads the preference. For interstitials, the schedule,
			// server-type list and campaign list are replaced by the ones parsed from the cached
			// JSON.
			if(!isBanner) {
				currentInterstitialSpotKey = spotKey;
				interstitialMediationModel = DisplayAdJSON2Converter.convertMediationInfo(values);
				interstitialCampaignListModel = DisplayAdJSON2Converter.convertInterstitialAd(values);

				interstitialMediationSchedule = interstitialMediationModel.getMediationSchedule();
				serverTypeInterstitialMediationList = interstitialMediationModel.getServerTypeMediation();

				// Must run after both lists above are set, because checkS2SInterstitialNetwork
				// reads the server-type list to decide which names skip the class check.
				checkValidInterstitialMediationSchedule();

				// isBanner is false here, so every key entry of the cached response is applied.
				setMediationKeyMap(isBanner, interstitialMediationModel.getMediationKeyModelList());
				interstitialCloseBtnURL = DisplayAdJSON2Converter.convertCloseBtnURL(values);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The JSON is stored under the spot key so later shows can skip the fetch. The campaign list
	 * parsed here is parsed again when runInterstitialAd reloads the same string.
	 */
	private void saveSpotKeySetting(String spotKey, String responseDatas) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			editor.putString(spotKey, responseDatas);
			editor.commit();

			interstitialCampaignListModel = DisplayAdJSON2Converter.convertInterstitialAd(responseDatas);
		} catch(Exception e) {	}
	}

	public ArrayList<InterstitialCampaignListModel> getInterstitialCampaignList() {
		return interstitialCampaignListModel;
	}

	public void setInterstitialCampaignList(ArrayList<InterstitialCampaignListModel> list) {
		this.interstitialCampaignListModel = list;
	}

	public String getInterstitialCloseBtnURL() {
		return interstitialCloseBtnURL;
	}

	public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
		this.interstitialCallback = listener;
	}

	/**
	 * Decides how a network is opened and tracked. True routes it through the IGAW adapter with no
	 * client tracking. False makes this class send its own request, impression and failure
	 * tracking. Example: with a server-type list of ["X"], "X" gives true and "Y" gives false;
	 * with an empty or null list, every name but IGAW gives false.
	 */
	private boolean checkS2SInterstitialNetwork(String networkname) {
		boolean result = true;

		//IGAW는 S2S 구분 없이 항상 true
		if(networkname.equals(IGAW)) {
			return result;
		}

		//S2S 구분자 없거나 해당 네트워크가 포함되지 않은 경우 false
		if(serverTypeInterstitialMediationList != null && serverTypeInterstitialMediationList.size() > 0) {
			if(!serverTypeInterstitialMediationList.contains(networkname)) {
				result = false;
			}
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Falls back to IGAW when the schedule is null or empty. It also does so when the index is out
	 * of range, since the exception is caught before networkName changes. Example: schedule
	 * ["A","B"] gives "B" at index 1 and IGAW at index 5.
	 */
	public String getInterstitialMediationNetwork() {
		String networkName = IgawInterstitialSpot.IGAW;
		try {
			networkName = (interstitialMediationSchedule != null && interstitialMediationSchedule.size() > 0) ? interstitialMediationSchedule.get(currentInterstitialMediationIndex) : IgawInterstitialSpot.IGAW;
		}catch (Exception e) {
		}
		return networkName;
	}

	/**
	 * An incomplete request reports 5000. A non-empty response whose result flag is true marks the
	 * spot key initialized, stores the JSON and shows an ad. A false flag reports the code read
	 * from the JSON. An empty or null response, or any exception, reports 200. Marking and saving
	 * come before runInterstitialAd because it reads the settings back from SharedPreferences.
	 */
	private void callbackGetInterstitial(String responseDatas, String spotKey, boolean isIncomplete) {
		try {
			onceCalledGetInterstitialRequest = true;

			if (isIncomplete) {
				if (interstitialCallback != null)
					interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(5000));
			} else {
				if (responseDatas != null && responseDatas.length() > 0) {
					boolean result = DisplayAdJSON2Converter.convertResult(responseDatas);

					if(result) {
						setInitializeSpotKey(spotKey);
						saveSpotKeySetting(spotKey, responseDatas);
						runInterstitialAd(spotKey);
					} else {
						if(interstitialCallback != null) {
							int resutCode = DisplayAdJSON2Converter.convertJSONResultCode(responseDatas);
							interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(resutCode));
						}
					}
				} else {
					if(interstitialCallback != null)
						interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(200));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(interstitialCallback != null)
				interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(200));
		}
	}

	/**
	 * Reloads settings from the stored JSON on every call, so each show uses the latest cached
	 * response. With a schedule, the network at the current index is picked. The previous adapter
	 * is stopped only if that network differs, which is why currentInterstitialNetwork is updated
	 * after that comparison. Without a schedule, a non-empty campaign list shows through the IGAW
	 * adapter and an empty one reports 5002.
	 */
	private void runInterstitialAd(String spotKey) {
		try {
			loadSpotKeySetting(spotKey, false);

			//새로운 Mediation 을 사용하는 일반적인 경우
			if (interstitialMediationSchedule != null && interstitialMediationSchedule.size() > 0) {
				String networkName = getInterstitialMediationNetwork();
				daLog.logging(TAG, "runInterstitialAd()/networkName : " + networkName, DisplayAdLog.D, false);
				destroyInterstitialAd(false, networkName);
				currentInterstitialNetwork = networkName;

				if(checkS2SInterstitialNetwork(networkName)) {
					interstitialManager = NetworkAdapterFactory.getInterstitialAdapter(context, IgawInterstitialSpot.IGAW, networkName, spotKey);
					if(interstitialManager != null) {
						interstitialManager.showInterstitial(context);
					}
				} else {
					// Client-side networks get their own adapter and a REQEUST tracking call,
					// which is sent only when the factory returned an adapter.
					interstitialManager = NetworkAdapterFactory.getInterstitialAdapter(context, networkName, "", spotKey);
					if(interstitialManager != null) {
						//Tracking
						clientMediationTracking(networkName, false, CLIENT_TRACKING.REQEUST.ordinal());

						interstitialManager.showInterstitial(context);
					}
				}
			}
			else {
				if(interstitialCampaignListModel != null && interstitialCampaignListModel.size() > 0) {
					//IGAW
					interstitialManager = NetworkAdapterFactory.getInterstitialAdapter(context, IgawInterstitialSpot.IGAW, IgawInterstitialSpot.IGAW, spotKey);
					if(interstitialManager != null)
						interstitialManager.showInterstitial(context);
				} else {
					//NoAd
					if(interstitialCallback != null)
						interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(5002));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Until the SDK reports initialization, the call reposts itself after 200 ms on a Handler
	 * bound to the calling thread's Looper and returns, with no limit on retries.
	 */
	public void showInterstitialAd(final String spotKey) {
		try {
			// sdk init 이 끝나지 않았을 때는 징검다리 코드 삽입.
			if (!IgawDisplayAdSpotController.getSDKInstance().getBeInitialized()) {

				Handler adHandler = new Handler();
				adHandler.postDelayed(new Runnable() {
					@Override
					public void run() {showInterstitialAd(spotKey);}
				}, 200);
				daLog.logging(TAG, "showInterstitialAd >> sdk initializing...", DisplayAdLog.D, true);
				return;

			}

			daLog.logging(TAG, "showInterstitialAd", DisplayAdLog.D, true);

			if(controller == null)
				controller = new DisplayAdNetController(context);
			// Only the first show of a spot key goes to the network. Its response arrives in
			// onNetResponseListener as GET_INTERSTITIAL.
			if(!isInitializedSpotKey(spotKey)) {
				controller.sendRequest(DisplayAdNetController.GET_INTERSTITIAL, null, spotKey, this);
				// The mediation index and the no-ad marker restart for a spot key that is fetched
				// again.
				currentInterstitialMediationIndex = 0;
				noAdStartIndex = -1;
			} else {
				runInterstitialAd(spotKey);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * isFinish true always stops the current adapter. False stops it only when networkName differs
	 * from currentInterstitialNetwork, so the same network twice in a row is not stopped here.
	 */
	public void destroyInterstitialAd(boolean isFinish, String networkName) {
		try {
			if(isFinish) {
				if(interstitialManager != null) {
					interstitialManager.stopInterstitial();
				}
			}	else {
				if(interstitialManager != null && !networkName.equals(currentInterstitialNetwork)) {
					interstitialManager.stopInterstitial();
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Advances the index with wraparound: with a schedule of 3, index 2 goes to 0 and index 0 goes
	 * to 1. Each step calls showInterstitialAd with the stored spot key. That call fetches again
	 * if the key is not marked initialized and otherwise runs from the cache.
	 */
	public void startNextInterstitial() {
		try {
			isFirstRequest = false;
			if(currentInterstitialMediationIndex >= interstitialMediationSchedule.size() - 1) {
				currentInterstitialMediationIndex = 0;
			} else {
				currentInterstitialMediationIndex++;
			}

			// Every network in the schedule has failed once since the last success, so the
			// rotation stops and a single failure is reported. With a schedule of 3, a first
			// failure at index 1 gives noAdStartIndex 1; the rotation then tries 2 and 0, and
			// returning to 1 ends here. The network there was not asked again, so only the
			// listener hears of it.
			if(noAdStartIndex == currentInterstitialMediationIndex) {
				destroyInterstitialAd(true, "");
				if(interstitialCallback != null)
					interstitialCallback.OnInterstitialReceiveFailed(new DAErrorCode(5002));
			} else {
				showInterstitialAd(currentInterstitialSpotKey);
			}
		} catch(Exception e) {}
	}

	/**
	 * Builds the query from daParameter for this network and the stored spot key, appends the
	 * tracking code and Base64-encodes the whole string. Example: a CLICK adds
	 * "&trackingTypeCode=3" before encoding. Only the interstitial branch sends, and failures are
	 * swallowed.
	 */
	private void clientMediationTracking(String networkName, boolean isBanner, int trackingTypeCode) {
		try {
			String paramter = IgawBase64.encodeString(daParameter.getHttpParams(context, networkName, currentInterstitialSpotKey, false) + "&trackingTypeCode=" +   trackingTypeCode);
			if(!isBanner) {
				controller.sendRequest(DisplayAdNetController.CLIENT_INTERSTITIAL_TRACKING, paramter, this);
			}
		} catch(Exception e) {}
	}

	public boolean isFirstRequest() {
		return isFirstRequest;
	}

	public boolean isGetInterstitialRequested() {
		return onceCalledGetInterstitialRequest;
	}

	/**
	 * Fetch and tracking requests both report here because each passes this object to the
	 * controller.
	 */
	@Override
	public void onNetResponseListener(int requestType, String responseDatas, String spotKey, boolean isIncomplete) {
		switch(requestType) {

		// Only GET_INTERSTITIAL is handled. Responses to the tracking requests sent as
		// CLIENT_INTERSTITIAL_TRACKING are ignored.
		case DisplayAdNetController.GET_INTERSTITIAL :
			callbackGetInterstitial(responseDatas, spotKey, isIncomplete);
			break;
		default :
			break;
		}
	}

	/**
	 * Client-side networks always get CLICK tracking; server-side ones get it only when the caller
	 * passes isS2SClickTracking true.
	 */
	public void OnInterstitialClickEvent(boolean isS2SClickTracking) {

		//client send tracking rule
		String networkName = getInterstitialMediationNetwork();
		if(!checkS2SInterstitialNetwork(networkName)) {
			clientMediationTracking(networkName, false, CLIENT_TRACKING.CLICK.ordinal());
		} else {
			if(isS2SClickTracking) {
				clientMediationTracking(networkName, false, CLIENT_TRACKING.CLICK.ordinal());
			}
		}
	}

	/**
	 * Clears the failure marker so the next failure starts a fresh lap, sends IMPRESSION tracking
	 * for a client-side network, then notifies the outer listener.
	 */
	@Override
	public void OnInterstitialReceiveSuccess() {
		noAdStartIndex = -1;

		String networkName = getInterstitialMediationNetwork();
		if(!checkS2SInterstitialNetwork(networkName)) {
			clientMediationTracking(networkName, false, CLIENT_TRACKING.IMPRESSION.ordinal());
		}

		if(interstitialCallback != null)
			interstitialCallback.OnInterstitialReceiveSuccess();
	}

	/**
	 * Does not advance the schedule. It records the start of the failure run, sends
	 * IMPRESSION_FAIL tracking for a client-side network and forwards the error code unchanged.
	 */
	@Override
	public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
		// Only the first failure since the last success records where the failure run began.
		// OnInterstitialReceiveSuccess, initVariable and a new fetch reset this to -1.
		if(noAdStartIndex == -1) {
			noAdStartIndex = currentInterstitialMediationIndex;
		}

		String networkName = getInterstitialMediationNetwork();
		if(!checkS2SInterstitialNetwork(networkName)) {
			clientMediationTracking(networkName, false, CLIENT_TRACKING.IMPRESSION_FAIL.ordinal());
		}

		if(interstitialCallback != null)
			interstitialCallback.OnInterstitialReceiveFailed(errorCode);
	}

	/**
	 * Passed through with no tracking.
	 */
	@Override
	public void OnInterstitialClosed() {
		if(interstitialCallback != null)
			interstitialCallback.OnInterstitialClosed();
	}

	/*********
	 * Interstitial
	 */

	public void loadIgawInterstitialAd(final Context context, final String spotKey, final IgawInterstitialCallbackListener callback) {
		// Uses the same 200 ms self-reposting wait as showInterstitialAd. Each call stores the
		// listener and replaces any previous IgaworksAdapter, so showIgawInterstitialAd uses the
		// adapter of the latest load.
		try{

			// sdk init 이 끝나지 않았을 때는 징검다리 코드 삽입.
			if (!IgawDisplayAdSpotController.getSDKInstance().getBeInitialized()) {

				Handler adHandler = new Handler();
				adHandler.postDelayed(new Runnable() {
					@Override
					public void run() {loadIgawInterstitialAd(context, spotKey, callback);}
				}, 200);
				daLog.logging(TAG, "loadIgawInterstitialAd >> sdk initializing...", DisplayAdLog.D, true);
				return;

			}
			this.callback = callback;
			igawAdapter = new IgaworksAdapter(IGAW, spotKey);
			igawAdapter.loadIgawInterstitialAd(context, spotKey);
		}catch(Exception e){

		}
	}

	/**
	 * Without a prior load there is no adapter, so the failure goes to the listener as code 200,
	 * or only to the log when no listener was set.
	 */
	public void showIgawInterstitialAd(Context context, String spotKey) {
		if(igawAdapter != null) {
			igawAdapter.showIgawInterstitialAd(context, spotKey);
		}
		else {
			if(callback != null)
				callback.OnAdFailedToShow(new DAErrorCode(200));
			else daLog.logging(TAG, "showIgawInterstitialAd >> Ad is not ready", DisplayAdLog.D, true);
		}
	}

	/**
	 * These five methods forward to the direct-path listener and do nothing when none is set; none
	 * of them sends tracking.
	 */
	public void OnIgawInterstitialAdLoaded() {
		if(callback != null)
			callback.OnAdLoaded();
	}

	public void OnIgawInterstitialAdFailedToLoad(DAErrorCode errorCode) {
		if(callback != null)
			callback.OnAdFailedToLoad(errorCode);
	}

	public void OnIgawInterstitialAdShowed() {
		if(callback != null)
			callback.OnAdShowed();
	}

	public void OnIgawInterstitialAdFailedToShow(DAErrorCode errorCode) {
		if(callback != null)
			callback.OnAdFailedToShow(errorCode);
	}

	public void OnIgawInterstitialAdClosed() {
		if(callback != null)
			callback.OnAdClosed();
	}


}
