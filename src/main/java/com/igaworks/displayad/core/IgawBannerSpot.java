/*
 * Runs one banner ad spot. startBannerAd either fetches the spot's configuration from the server
 * (GET_BANNER) or reuses the one stored in SharedPreferences. runBanner then places an adapter in
 * the banner container on the main thread: one for the current network of the mediation schedule,
 * or the built-in IGAW adapter when there is no schedule. Adapter results come back through
 * OnBannerAdReceiveSuccess and OnBannerAdReceiveFailed, which update the failure marker, send
 * client tracking and forward to the app's listener. Rotation happens in startNextBanner and in a
 * refresh timer. setBannerContainer must be called before anything can be shown.
 */
package com.igaworks.displayad.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.model.BannerCampaignListModel;
import com.igaworks.displayad.model.MediationInfoModel;
import com.igaworks.displayad.model.MediationKeyModel;
import com.igaworks.displayad.model.NetworkModel;
import com.igaworks.displayad.net.DisplayAdNetController;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * The Class IgawBannerSpot.
 */
public class IgawBannerSpot  implements IBannerEventCallbackListener, INetCallbackListener{
	
	/**
	 * Static, so one logger is shared by every instance.
	 */
	private static DisplayAdLog daLog = new DisplayAdLog(); 
	private String TAG = "IgawBannerSpot";
	private Context context;
	
	//manage for multi-instance (key : network name)
	private HashMap<String, NetworkModel> networkKeyMap = new HashMap<String, NetworkModel>();
	/**
	 * Set by loadSpotKeySetting. Used later for tracking parameters, refresh refetches and
	 * startNextBanner, so it names the spot whose configuration was loaded last.
	 */
	private String currentBannerSpotkey;	
	private IgawDisplayAdParameter daParameter;
	private DisplayAdNetController controller;
	private BannerContainerView adBannerContainer = null;
	private ArrayList<BannerCampaignListModel> bannerCampaignListModel;
	/**
	 * Names of networks served through the server path, like IGAW. loadSpotKeySetting replaces
	 * this list with the one from the stored configuration.
	 */
	private ArrayList<String> serverTypeBannerMediationList = new ArrayList<String>();
	private IBannerEventCallbackListener bannerCallback;	
	
	/**
	 * The adapter currently placed in the container. runBanner stops it before replacing it, and
	 * pause and stop act on it.
	 */
	private NetworkAdapterInterface bannerManager;	
	/**
	 * Bound to the main looper, so the view changes in runBanner run on the UI thread whatever
	 * thread calls it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private ArrayList<String> bannerMediationSchedule;
	private MediationInfoModel bannerMediationModel;
	
	/**
	 * Position in bannerMediationSchedule. runBanner and startNextBanner wrap it back to 0 when it
	 * reaches or passes the end.
	 */
	private int currentBannerMediationIndex = 0;
	/**
	 * In seconds, as read from the configuration. 0 or less disables the refresh timer.
	 */
	private int mediationRefreshRate = 0;
	/**
	 * -1 means no network has failed since the last success or since the last fetch.
	 */
	private int noAdStartIndex = -1;
	public static final String IGAW = "IGAW";
	private boolean useECPMOption = true;

	private Runnable refreshRunnable;
	/**
	 * Created with no looper argument, so it uses the looper of the thread that constructs this
	 * object, and the refresh runnable runs there.
	 */
	private Handler mediationRefreshHandler = new Handler();
	/**
	 * Checked at the moment the posted runBanner task and the refresh runnable execute, so
	 * clearing it cancels work that is already queued.
	 */
	private boolean isBannerRunning = false;
	private boolean isFirstRequest = true;
	/**
	 * Set once any GET_BANNER response or timeout has been handled, and exposed through
	 * isGetBannerRequested.
	 */
	private boolean onceCalledGetBannerRequest = false;
	
	/**
	 * The ordinal is what gets sent as trackingTypeCode: NONE 0, REQEUST 1, IMPRESSION 2, CLICK 3,
	 * IMPRESSION_FAIL 4. Reordering the constants changes the codes sent.
	 */
	private enum CLIENT_TRACKING{
		NONE,
		REQEUST,
		IMPRESSION,
		CLICK,
		IMPRESSION_FAIL
	}
	
	/**
	 * Leaves context, daParameter and controller unset. setContext has to be called before use;
	 * startBannerAd creates the controller if it is missing.
	 */
	public IgawBannerSpot(){
		initVariable();
	}
	
	public IgawBannerSpot(Context cx){
		this.context = cx;		
		initVariable();		
		// Takes the shared request parameters from the SDK instance, which clientMediationTracking
		// later turns into the query string.
		daParameter = IgawDisplayAdSpotController.getSDKInstance(cx, false).getParameter();
		controller = new DisplayAdNetController(context);
		// Hands the context to the image downloader through a static setter, so it applies beyond
		// this spot.
		DAImageDownloader.setContext(context);
	}
	
	/**
	 * Resets only flags and counters. The key map, lists, container and adapter are left alone;
	 * clearList and stopBannerAd deal with those in destroy.
	 */
	private void initVariable(){
		useECPMOption = true;
		isBannerRunning = false;
		currentBannerMediationIndex = 0;
		noAdStartIndex = -1;
		mediationRefreshRate = 0;
		isFirstRequest = true;
		onceCalledGetBannerRequest = false;
	}
	
	public void setContext(Context cx) {
		this.context = cx;
	}

	/**
	 * Stops the adapter and the timer first, so no refresh fires against the cleared lists. The
	 * network key map and the container are kept.
	 */
	public void destroy() {
		stopBannerAd();
		clearList();	
		initVariable();
	}

	/**
	 * Clears the lists in place. A list passed in through setBannerCampaignList is stored by
	 * reference, so the caller's list is emptied too.
	 */
	private void clearList(){
		if(bannerCampaignListModel != null)	{
			bannerCampaignListModel.clear();
		}			
		if(bannerMediationSchedule != null){
			bannerMediationSchedule.clear();
		}

		if(serverTypeBannerMediationList != null){
			serverTypeBannerMediationList.clear();
		}		
	}
	
	/**
	 * An empty API key fails the length check in the three-argument form, so a key stored earlier
	 * is kept.
	 */
	private void updateBannerKey(String networkName, String mediaBannerKey){
		updateBannerKey(networkName, mediaBannerKey, ""); 
	}
	
	/**
	 * Reuses the stored model and updates its banner id, or creates a new one. After storing it,
	 * checks that the network's adapter class can be loaded. An unknown name maps to "",
	 * Class.forName("") throws, and the entry is removed, so only networks with a loadable adapter
	 * keep their keys.
	 */
	private void updateBannerKey(String networkName, String mediaBannerKey, String apiKey) {
		NetworkModel model = null;
		if(networkKeyMap.containsKey(networkName)) {
            model = networkKeyMap.get(networkName);
			model.setBannerId(mediaBannerKey);
        } else {			
			model = new NetworkModel(networkName, mediaBannerKey, "");
        }

		if(model != null && apiKey != null && apiKey.length() > 0) {
            model.setNendApiKey(apiKey);
        }
		
		networkKeyMap.put(networkName, model);

		try {
			Class.forName(getNetworkClassName(networkName));			
		} catch (Exception ex) {
			networkKeyMap.remove(networkName);
		} catch(NoClassDefFoundError e) {
			networkKeyMap.remove(networkName);
		}		
	}
	
	/**
	 * Same flow as updateBannerKey, for the network that carries a media id and a publisher id.
	 * Null or empty ids leave the values already stored unchanged.
	 */
	private void updateIMobileBannerKey(String networkName, String mediaBannerKey, String mediaId,
			String publisherId) {
		NetworkModel model = null;
		if(networkKeyMap.containsKey(networkName)) {
            model = networkKeyMap.get(networkName);
			model.setBannerId(mediaBannerKey);
        } else {			
			model = new NetworkModel(networkName, mediaBannerKey, "");
        }
		
		if(model != null && mediaId != null && mediaId.length() > 0) {
	        model.setImobileMediaId(mediaId);
	    }
		
		if(model != null && publisherId != null && publisherId.length() > 0) {
	        model.setImobilePublisherId(publisherId);
	    }
		
		networkKeyMap.put(networkName, model);
		
		try {
			Class.forName(getNetworkClassName(networkName));			
		} catch (Exception ex) {
			networkKeyMap.remove(networkName);
		} catch(NoClassDefFoundError e) {
			networkKeyMap.remove(networkName);
		}		
	}
	
	/**
	 * Nested comparisons map a network name to its adapter class name. Any other name gives "",
	 * which callers treat as not loadable. A null name throws.
	 */
	private String getNetworkClassName(String networkName){		
		return networkName.equals(IGAW) ? "com.igaworks.displayad.adapter.IgaworksAdapter" : 
			(networkName.equals("Amazon") ? "com.igaworks.displayad.adapter.AmazonAdapter" : 
				(networkName.equals("Adam") ? "com.igaworks.displayad.adapter.AdamAdapter" :
					(networkName.equals("AdHub") ? "com.igaworks.displayad.adapter.AdHubAdapter" :
						(networkName.equals("AdMob") ? "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter" : 
					        (networkName.equals("Cauly") ? "com.igaworks.displayad.adapter.CaulyAdapter":
								(networkName.equals("InMobi") ? "com.igaworks.displayad.adapter.InMobiAdapter":
				        		    (networkName.equals("MMedia") ? "com.igaworks.displayad.adapter.MMediaAdapter" : 
									    (networkName.equals("AdPost") ? "com.igaworks.displayad.adapter.AdPostAdapter" : 
									    	(networkName.equals("ShallWeAd") ? "com.igaworks.displayad.adapter.ShallWeAdAdapter" : 
											    (networkName.equals("TAd") ? "com.igaworks.displayad.adapter.TADAdapter" : 
									    		    (networkName.equals("Nend") ? "com.igaworks.displayad.adapter.NendAdapter" :
									    				(networkName.equals("iMobile") ? "com.igaworks.displayad.adapter.IMobileAdapter" :
									    						(networkName.equals("MezzoMedia") ? "com.igaworks.displayad.adapter.MezzoAdapter" : "") ))))))))))));
	}
	
	/**
	 * Each of these getters returns "" when no model is stored for the name.
	 */
	public String getMediaBannerID(String platformName){
		return (networkKeyMap != null && networkKeyMap.containsKey(platformName)) ? networkKeyMap.get(platformName).getBannerId() : "";
	}
	
	public String getNendMediaApiKey(String platformName){
		return (networkKeyMap != null && networkKeyMap.containsKey(platformName)) ? networkKeyMap.get(platformName).getNendApiKey() : "";
	}	
	
	public String getIMobileMediaID(String platformName){
		return (networkKeyMap != null && networkKeyMap.containsKey(platformName)) ? networkKeyMap.get(platformName).getImobileMediaId() : "";
	}
	
	public String getIMobilePublisherID(String platformName){
		return (networkKeyMap != null && networkKeyMap.containsKey(platformName)) ? networkKeyMap.get(platformName).getImobilePublisherId() : "";
	}
	
	/**
	 * Stores the container before sizing it, so it is kept even if sizing throws, for example when
	 * context is null. The container is then set to fill the parent's width at a fixed height.
	 */
	public void setBannerContainer(BannerContainerView bc) {
		adBannerContainer = bc;
		try {
			// 50dp converted to pixels: at density 2.0 this gives 100 px, at 3.0 it gives 150 px.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
			adBannerContainer.setLayoutParams(bannerParam);
		} catch(Exception e) {}
	}
	
	public BannerContainerView getBannerContainer(){
		return adBannerContainer;
	}
	
	/**
	 * Acts only when isBanner is true. The two networks that have extra keys are routed to their
	 * own update methods. An exception, such as one from a null network name, is swallowed and
	 * skips the rest of the list.
	 */
	public void setMediationKeyMap(boolean isBanner, ArrayList<MediationKeyModel> mediationKeyModelList){
		try {
			if(mediationKeyModelList != null && mediationKeyModelList.size() > 0) {
				for (int i = 0; i < mediationKeyModelList.size(); i++) {
					if(isBanner) {
						String networkName = mediationKeyModelList.get(i).getNetworkName();
						String bannerKey = mediationKeyModelList.get(i).getPrimaryKey();
						
						if(networkName.equals("Nend")){
							String apiKey = mediationKeyModelList.get(i).getNendApiKey();
							updateBannerKey(networkName, bannerKey, apiKey);
						}else if(networkName.equals("iMobile")){
							String mediaId = mediationKeyModelList.get(i).getIMobileMediaID();
							String publisherId = mediationKeyModelList.get(i).getIMobilePublisherID();
							updateIMobileBannerKey(networkName, bannerKey, mediaId, publisherId);
						}else{
							updateBannerKey(networkName, bannerKey);
						}
					}
				}
			}
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Walks backwards so that remove(i) never shifts an entry that has not been checked yet.
	 * Server-type entries skip the class check; any other entry whose adapter class cannot be
	 * loaded is dropped.
	 */
	private void checkValidBannerMediationSchedule() {
		for (int i = bannerMediationSchedule.size() - 1; i >= 0; i--) {
			try {
				if(!checkS2SBannerNetwork(bannerMediationSchedule.get(i))) {
				    Class.forName(getNetworkClassName(bannerMediationSchedule.get(i)));
				}
			} catch (Exception ex) {
				bannerMediationSchedule.remove(i);
			} catch(NoClassDefFoundError e) {
				bannerMediationSchedule.remove(i);
			}
		}
	}
	
	/**
	 * The marker is written by setInitializeSpotKey. Any stored value other than "initialized", or
	 * none at all, means the key still has to be fetched.
	 */
	private boolean isInitializedSpotKey(String spotKey) {
		SharedPreferences pref = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
		String initSpotKey = pref.getString(spotKey, "");
		return initSpotKey != null && initSpotKey.equals("initialized") ? true : false;
	}

	private void setInitializeSpotKey(String spotKey) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(spotKey, "initialized");
			editor.commit();
		} catch(Exception e) {}
	}
	
	/**
	 * Rebuilds the banner state from the JSON saved for the key. Any exception is swallowed, which
	 * can leave the earlier fields only partly replaced.
	 */
	private void loadSpotKeySetting(String spotKey, boolean isBanner) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			String spotKeyConfig = pref.getString(spotKey, "");			
			if(isBanner) {
				currentBannerSpotkey = spotKey;
				bannerMediationModel = DisplayAdJSON2Converter.convertMediationInfo(spotKeyConfig);
				bannerMediationSchedule = bannerMediationModel.getMediationSchedule();
				// Must be assigned before checkValidBannerMediationSchedule. That check uses this
				// list to decide which entries skip the class lookup.
				serverTypeBannerMediationList = bannerMediationModel.getServerTypeMediation();
				// Without a schedule the saved campaigns are served, also after a restart.
				if(bannerCampaignListModel == null || bannerCampaignListModel.size() == 0)
					bannerCampaignListModel = DisplayAdJSON2Converter.convertBannerAd(spotKeyConfig);

				// Removing entries here can shrink the schedule below currentBannerMediationIndex,
				// which is why runBanner wraps the index.
				checkValidBannerMediationSchedule();
				
				setMediationKeyMap(isBanner, bannerMediationModel.getMediationKeyModelList());
				mediationRefreshRate = bannerMediationModel.getMediationRefreshRate();
				useECPMOption = bannerMediationModel.isUseECPM();
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Saves the raw response, then parses its campaigns into bannerCampaignListModel. The
	 * non-empty list then makes loadSpotKeySetting keep it rather than parse again.
	 */
	private void saveSpotKeySetting(String spotKey, String response) {
		try {
			SharedPreferences pref = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(spotKey, response);
			editor.commit();
			bannerCampaignListModel = DisplayAdJSON2Converter.convertBannerAd(response);			
		} catch(Exception e) {}
	}
	
	public ArrayList<BannerCampaignListModel> getBannerCampaignList(){
		return bannerCampaignListModel;
	}	
	
	public void setBannerCampaignList(ArrayList<BannerCampaignListModel> bannerList){
		 bannerCampaignListModel = bannerList;
	}
	
	public int getMediationRefreshRate() {
		return mediationRefreshRate;
	}
	
	/**
	 * Handles a GET_BANNER result. A timeout reports 5000. A successful result marks the key
	 * initialized, saves it and runs the banner. A failed result reports the code parsed from the
	 * JSON. An empty response or any exception reports 200.
	 */
	private void callbackGetBanner(String response, String spotKey, boolean timeout) {
		
	    try {
	    	
	    	onceCalledGetBannerRequest = true;
	    	
	        if(timeout) {
                if(bannerCallback != null) {
                	bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(5000));
                }
            } else {
                if(response != null && response.length() > 0) {
                	boolean result = DisplayAdJSON2Converter.convertResult(response);
                	
                    if(result) {
                    	// After this, startBannerAd skips the server fetch and runs the stored
                    	// configuration, until the preference is cleared.
                    	setInitializeSpotKey(spotKey);
                    	saveSpotKeySetting(spotKey, response);
                    	runBanner(spotKey);
                    } else {
	            	 	if(bannerCallback != null){
	            	 		int resultCode = DisplayAdJSON2Converter.convertJSONResultCode(response);                		
	    					bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(resultCode));
	            	 	}
                    }
                } else {
                	if(bannerCallback != null) {
                		bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(200));}
                }
            }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	if(bannerCallback != null) {
	    		bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(200));}	        
	    }
	}

	/**
	 * Loads the stored settings on the calling thread, then posts the view work to the main
	 * thread. The container and the running flag are checked only when that task runs, so a stop
	 * in between cancels it.
	 */
	private void runBanner(String spotKey){
		loadSpotKeySetting(spotKey, true);
		isBannerRunning = true;
			
		handler.post(new Runnable() {
			
			@Override
			public void run() {
			    String networkName;
				daLog.logging(TAG, "runBanner()/isBannerRunning : " + isBannerRunning, DisplayAdLog.D, false);
                if(adBannerContainer != null && isBannerRunning) {
                    if(bannerMediationSchedule != null && bannerMediationSchedule.size() > 0) {
                        // Example: if the index is 3 and the schedule has shrunk to 2 entries, the
                        // index goes back to 0.
                        if(currentBannerMediationIndex >= bannerMediationSchedule.size()) {
                            currentBannerMediationIndex = 0;}
                        
                        networkName = getBannerMediationNetwork();
                        
                        if(bannerManager != null){
                            bannerManager.stopBannerAd();
                        }
                        
                        // The old adapter's view is removed before the new one is added, so the
                        // container holds only one banner view.
                        adBannerContainer.removeAllViews();
                        adBannerContainer.removeAllViewsInLayout();
                        
                        daLog.logging(TAG, "runBanner()/networkName : " + networkName, DisplayAdLog.D, false);
                                                                        
                        // Server-type networks are built with IGAW as the first argument and the
                        // network as the second. Client networks are built with the network first
                        // and also get REQEUST tracking, code 1.
                        if(checkS2SBannerNetwork(networkName)) {
                            bannerManager = NetworkAdapterFactory.getBannerAdapter(IGAW, networkName, spotKey, adBannerContainer);
                            if(bannerManager != null) {
                                adBannerContainer.addView(bannerManager.makeBannerView(context));
                                bannerManager.startBannerAd(context);
                            }
                        } else {    
                            bannerManager = NetworkAdapterFactory.getBannerAdapter(networkName, "", spotKey, adBannerContainer);
                            if(bannerManager != null) {
                                clientMediationTracking(networkName, true, CLIENT_TRACKING.REQEUST.ordinal());
                                
                                adBannerContainer.addView(bannerManager.makeBannerView(context));
                                bannerManager.startBannerAd(context);
                            }
                        }   
                        
                        // Re-armed on every run. setMediationRefreshTimer cancels any earlier
                        // runnable, so only one refresh is ever pending.
                        setMediationRefreshTimer();
                    } else {
                        // With no schedule, the stored campaigns are shown through the IGAW
                        // adapter. If there are none, the container is hidden and 5002 is
                        // reported.
                        if(bannerCampaignListModel != null && bannerCampaignListModel.size() > 0) {

                            if(bannerManager != null) {
                                bannerManager.stopBannerAd();
                            }
                            
                            adBannerContainer.removeAllViews();
                            adBannerContainer.removeAllViewsInLayout();
                            
                            bannerManager = NetworkAdapterFactory.getBannerAdapter(IGAW, IGAW, spotKey, adBannerContainer);
                            if(bannerManager != null) {
                                adBannerContainer.addView(bannerManager.makeBannerView(context));
                                bannerManager.startBannerAd(context);
                            }
                        } else {
                            if(adBannerContainer != null) {
                                adBannerContainer.setVisibility(View.GONE);
                            }
                            if(bannerCallback != null) {
                                bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(5002));
                            }
                        }
                    }		
                }
			}
		});
	}
	
	/**
	 * While the SDK is not initialized, retries itself every 200 ms on a handler of the calling
	 * thread. If the check throws, it goes on as if initialized.
	 */
	public void startBannerAd(final String spotKey){
		try{
			if(!IgawDisplayAdSpotController.getSDKInstance().getBeInitialized()){
				Handler adHandler = new Handler();
				adHandler.postDelayed(new Runnable() {
					@Override
					public void run() {						
						startBannerAd(spotKey);
					}
				}, 200);
				daLog.logging(TAG, "startBannerAd >> sdk initializing...", DisplayAdLog.D, true);
				return;
			}
		}catch(Exception e){}
		
		try {
			daLog.logging(TAG, "startBannerAd", DisplayAdLog.D, true);
			
            // The eCPM refresh of a stored configuration uses the controller too.
            if(controller == null){
            	controller = new DisplayAdNetController(context);
            }
            // A spot key is fetched from the server (GET_BANNER) only until a successful
            // response marks it initialized. After that, the stored configuration is run directly.
            if(!isInitializedSpotKey(spotKey)) {             	
            	// The response arrives later through onNetResponseListener. Resetting the index
            	// and the failure marker makes the new configuration start at its first network.
            	controller.sendRequest(DisplayAdNetController.GET_BANNER, null, spotKey, this);
            	currentBannerMediationIndex = 0;
            	noAdStartIndex = -1;
            } else {
            	runBanner(spotKey);
            }
		} catch(Exception e) {}		
	}
	
    /**
     * Pauses the adapter rather than stopping it. Clearing the flag and the timer stops refresh
     * and any pending rotation.
     */
    public void pauseBannerAd() {
    	daLog.logging(TAG, "pauseBannerAd", DisplayAdLog.D, true);
        if(bannerManager != null) {
            bannerManager.pauseBannerAd();}
        isBannerRunning = false;
        removeMediationRefreshTimer();
    }
	
	/**
	 * Same as pauseBannerAd, but stops the adapter. destroy relies on this method.
	 */
	public void stopBannerAd() {
		if(bannerManager != null) {
			bannerManager.stopBannerAd();}
		isBannerRunning = false;
		removeMediationRefreshTimer();
	}
	
	/**
	 * Advances to the next network with wraparound. A null schedule throws and is swallowed, so
	 * nothing happens. isFirstRequest turns false at the first call.
	 */
	public void startNextBanner(){
		try {
			isFirstRequest = false;
			
			// Example: with 3 networks, index 2 goes back to 0, and index 0 or 1 moves up by one.
			if(currentBannerMediationIndex >= (bannerMediationSchedule.size() - 1)){
				currentBannerMediationIndex = 0;
			}else{
				currentBannerMediationIndex++;
			}
			
			// noAdStartIndex holds the index of the first network that failed since the last
			// success. When the rotation comes back to it, every network in the schedule has
			// failed once, so rotation stops and 5002 is reported. For example, with 3 networks
			// and a first failure at index 1, the rotation tries 2, then 0, and stops on reaching
			// 1.
			// The network there was not asked again, so only the listener hears of it.
			if(noAdStartIndex == currentBannerMediationIndex) {
				stopBannerAd();
				if(bannerCallback != null) {
					bannerCallback.OnBannerAdReceiveFailed(new DAErrorCode(5002));
				}
			} else {
				// For an initialized key this runs the stored configuration at the new index.
				// Otherwise it refetches, which resets the index to 0.
				startBannerAd(currentBannerSpotkey);
			}
		}catch(Exception e){}
	}	
		
	public void setBannerEventCallbackListener(IBannerEventCallbackListener callbackListener){
		bannerCallback = callbackListener;
	}
	
	/**
	 * IGAW is always server-type; any other name counts only if it is in the server list. A null
	 * name throws.
	 */
	private boolean checkS2SBannerNetwork(String networkName) {
		boolean s2sApi = false;
		
		if(networkName.equals(IGAW)){
			s2sApi = true;
		}else{
			if(serverTypeBannerMediationList != null && serverTypeBannerMediationList.size() > 0 && serverTypeBannerMediationList.contains(networkName)) {
				s2sApi = true;
			}else{
				s2sApi = false;
			}
		}
		
		return s2sApi;
	}
	
	/**
	 * Falls back to IGAW when there is no schedule or the index is out of range; in the second
	 * case get throws and the catch returns the fallback.
	 */
	public String getBannerMediationNetwork() {		
		String networkName = IGAW;
		try {			
			return networkName = (bannerMediationSchedule != null && bannerMediationSchedule.size() > 0) ? bannerMediationSchedule.get(currentBannerMediationIndex) : IGAW;
		} catch(Exception e) {}

		return networkName;
	}
	
	private void clientMediationTracking(final String platformName, boolean isBanner, int trackingTypecode) {
		try {
			// The full query string, with the tracking code appended, is Base64-encoded and sent
			// as CLIENT_BANNER_TRACKING. Nothing is sent when isBanner is false.
			String paramter = daParameter.getHttpParams(context, platformName, currentBannerSpotkey, false);
			paramter += "&trackingTypeCode=" + trackingTypecode;			
			paramter = IgawBase64.encodeString(paramter);
			
			if(isBanner) {
				controller.sendRequest(DisplayAdNetController.CLIENT_BANNER_TRACKING, paramter, this);	
			}									
		} catch(Exception e) {}
	}	
	
	/**
	 * Arms a refresh only when the rate is positive and a schedule exists. A rate of 30 fires
	 * after 30000 ms; the 1000L keeps the multiplication in long.
	 */
	private void setMediationRefreshTimer() {
		try {
			if(mediationRefreshRate > 0 && bannerMediationSchedule != null && bannerMediationSchedule.size() > 0) {
				daLog.logging(TAG, "setMediationRefreshTimer", DisplayAdLog.D, false);
				
				if(refreshRunnable != null) {
					mediationRefreshHandler.removeCallbacks(refreshRunnable);
					refreshRunnable = null;
				}
				
				refreshRunnable = new Runnable() {
					@Override
					public void run() {
						if(isBannerRunning){
						    // With the eCPM option the configuration is fetched again, and
						    // callbackGetBanner reruns the banner from index 0. Without it, the
						    // rotation moves to the next network.
						    if(useECPMOption) {
						    	controller.sendRequest(DisplayAdNetController.GET_BANNER, null, currentBannerSpotkey, IgawBannerSpot.this);
								currentBannerMediationIndex = 0;
						    } else {
							    startNextBanner();
						    }
						}
					}
				};
				
				mediationRefreshHandler.postDelayed(refreshRunnable, mediationRefreshRate * 1000L);										
			}							
		} catch(Exception e) {}
	}
	
	/**
	 * Only removes the pending runnable. A refresh that has already started still runs to its end.
	 */
	private void removeMediationRefreshTimer() {		
		if(refreshRunnable != null) {
			mediationRefreshHandler.removeCallbacks(refreshRunnable);
			refreshRunnable = null;
		}
	}
	
	/**
	 * True until startNextBanner first runs.
	 */
	public boolean isFirstRequest() {
		return isFirstRequest;
	}

	public boolean isGetBannerRequested(){
		return onceCalledGetBannerRequest;
	}
	
	//네트워크 콜백 처리
	@Override
	public void onNetResponseListener(final int requestType, final String response, final String spotKey,final boolean timeout) {
		// Only GET_BANNER responses are handled. Tracking responses are ignored.
		switch(requestType){
		case DisplayAdNetController.GET_BANNER: 
			// Timeouts reach callbackGetBanner too, with the timeout flag set.
			callbackGetBanner(response, spotKey, timeout);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Click tracking, code 3, is always sent for client networks. For server-type networks it is
	 * sent only when ecpmTrack is true.
	 */
	public void OnBannerClickEvent(String platformName, boolean ecpmTrack){
		try {
			if(!checkS2SBannerNetwork(platformName)) {
				clientMediationTracking(platformName, true, CLIENT_TRACKING.CLICK.ordinal());
			} else {
			    if(ecpmTrack) {
			    	clientMediationTracking(platformName, true, CLIENT_TRACKING.CLICK.ordinal());
			    }
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Clears the failure marker, so a later failure starts a new round of the rotation. Sends
	 * impression tracking, code 2, for client networks only, then tells the app's listener. The
	 * rotation is not advanced and no timer is armed here; runBanner arms the timer.
	 */
	@Override
	public void OnBannerAdReceiveSuccess() {
		try {
			noAdStartIndex = -1;
			String platformName = getBannerMediationNetwork();
			
			daLog.logging(TAG, "OnBannerAdReceiveSuccess : " + platformName, DisplayAdLog.D, false);
						
			isBannerRunning = true;
			
			if(!checkS2SBannerNetwork(platformName)) {
				clientMediationTracking(platformName, true, CLIENT_TRACKING.IMPRESSION.ordinal());
			}
			
			if(bannerCallback != null) {
				bannerCallback.OnBannerAdReceiveSuccess();
			}
						
		}catch(Exception e) {}
	}
	
	/**
	 * Records only the first failing index since the last success, which startNextBanner compares
	 * against. Sends failure tracking, code 4, for client networks, then forwards the error
	 * unchanged. The rotation is not advanced here.
	 */
	@Override
	public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
		try {
			if(noAdStartIndex == -1){
				noAdStartIndex = currentBannerMediationIndex;
			}
			
			String platformName = getBannerMediationNetwork();
		
			daLog.logging(TAG, "OnBannerAdReceiveFailed : " + platformName, DisplayAdLog.D, false);
						
			if(!checkS2SBannerNetwork(platformName)) {						
				clientMediationTracking(platformName, true, CLIENT_TRACKING.IMPRESSION_FAIL.ordinal());				
			}
			
			if(bannerCallback != null) {
				bannerCallback.OnBannerAdReceiveFailed(errorCode);
			}
		} catch(Exception e) {}
	}
}
