/*
 * The calls a spot makes on a network's adapter: make, start, pause and stop a banner view, and
 * show or stop an interstitial.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.view.View;

/**
 * What a spot asks of a mediation network's adapter.
 */
public interface NetworkAdapterInterface {

	View makeBannerView(Context context);

	void startBannerAd(Context context);

	void pauseBannerAd();

	void stopBannerAd();

	void showInterstitial(Context context);

	void stopInterstitial();
}
