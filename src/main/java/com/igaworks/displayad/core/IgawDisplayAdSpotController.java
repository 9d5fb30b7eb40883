/*
 * Holds one SDK instance in a static field, with the app context, the request-parameter builder
 * and maps from spot key to banner and interstitial spots. The static lookups make a spot the
 * first time a key is used, so the app and the adapters share one object per key until the SDK is
 * renewed. Before getSDKInstance(Context, boolean) first runs, those lookups return null.
 * getRefreshTime reads the banner spots' mediation refresh rates.
 */
package com.igaworks.displayad.core;

import android.content.Context;

import java.util.HashMap;

/**
 * The display-ad SDK's start: one instance with its request parameters, and the banner and
 * interstitial spots by spot key, so the app and the IGAW adapter share one spot per key.
 */
public class IgawDisplayAdSpotController {

	public static boolean enableDebugLog = false;

	private static IgawDisplayAdSpotController sdkInstance;

	private Context context;
	private IgawDisplayAdParameter parameter;
	/**
	 * This is set to true in the constructor, so any instance that exists reports itself
	 * initialized.
	 */
	private boolean beInitialized = false;
	private HashMap<String, IgawBannerSpot> bannerSpots = new HashMap<String, IgawBannerSpot>();
	private HashMap<String, IgawInterstitialSpot> interstitialSpots = new HashMap<String, IgawInterstitialSpot>();

	private IgawDisplayAdSpotController(Context context) {
		this.context = context;
		parameter = new IgawDisplayAdParameter();
		beInitialized = true;
	}

	/**
	 * Makes the SDK on first call; renew makes a new one (its spots start empty).
	 */
	public static synchronized IgawDisplayAdSpotController getSDKInstance(Context context, boolean renew) {
		// With renew set, the old instance and both its spot maps are dropped. Code still holding
		// old spots keeps them, but new lookups make fresh spots.
		if (sdkInstance == null || renew)
			sdkInstance = new IgawDisplayAdSpotController(context);
		return sdkInstance;
	}

	/**
	 * This overload creates nothing and returns null until the other overload has run.
	 */
	public static IgawDisplayAdSpotController getSDKInstance() {
		return sdkInstance;
	}

	public boolean getBeInitialized() {
		return beInitialized;
	}

	public IgawDisplayAdParameter getParameter() {
		return parameter;
	}

	/**
	 * The banner spot of that key, made with the SDK's context on first request; null before the
	 * SDK is made.
	 */
	public static synchronized IgawBannerSpot getBannerSpot(String spotKey) {
		if (sdkInstance == null)
			return null;
		// The static lookups synchronize on the class, so two threads asking for the same new key
		// get the same spot.
		IgawBannerSpot spot = sdkInstance.bannerSpots.get(spotKey);
		if (spot == null) {
			spot = new IgawBannerSpot(sdkInstance.context);
			sdkInstance.bannerSpots.put(spotKey, spot);
		}
		return spot;
	}

	public static synchronized IgawInterstitialSpot getInterstitialSpot(String spotKey) {
		if (sdkInstance == null)
			return null;
		IgawInterstitialSpot spot = sdkInstance.interstitialSpots.get(spotKey);
		if (spot == null) {
			spot = new IgawInterstitialSpot(sdkInstance.context);
			sdkInstance.interstitialSpots.put(spotKey, spot);
		}
		return spot;
	}

	/**
	 * Seconds between refreshes of an IGAW banner: the longest mediation refresh rate the server
	 * gave the banner spots (0 when none).
	 */
	public int getRefreshTime() {
		int refreshTime = 0;
		for (IgawBannerSpot spot : bannerSpots.values()) {
			// For example, spots with rates 30 and 60 give 60.
			refreshTime = Math.max(refreshTime, spot.getMediationRefreshRate());
		}
		return refreshTime;
	}
}
