// Stand-in for the Unity Ads SDK (an outside ad service): no ad server; init "fetches" one
// local video ad for any non-empty game id, and show plays it to the end.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

	private static IUnityAdsListener listener;
	private static boolean fetched;
	private static boolean debugMode;
	private static boolean testMode;

	public static boolean init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		fetched = gameId != null && gameId.length() > 0;
		// The fetch callback runs synchronously inside init here, where Unity Ads reports it later
		// from its network fetch.
		if (fetched) {
			listener.onFetchCompleted();
		} else {
			listener.onFetchFailed();
		}
		return fetched;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setTestMode(boolean test) {
		testMode = test;
	}

	public static boolean getDebugMode() {
		return debugMode;
	}

	public static boolean getTestMode() {
		return testMode;
	}

	public static boolean canShow() {
		return fetched;
	}

	public static boolean canShowAds() {
		return fetched;
	}

	public static boolean show() {
		if (!fetched) {
			return false;
		}
		// All callbacks fire before show returns, never skipped, where Unity Ads sends them as
		// playback happens.
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted("defaultVideoAndPictureZone", false);
		listener.onHide();
		return true;
	}
}
