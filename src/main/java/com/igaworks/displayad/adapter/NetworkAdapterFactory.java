/*
 * Chooses the adapter that a spot uses for one network of its schedule, for banners and
 * interstitials alike.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;

import com.igaworks.displayad.view.BannerContainerView;

/**
 * IGAW, and every server-side network served through it, gets an IgaworksAdapter; the other
 * networks' adapter classes are not part of this library, so they get none.
 */
public class NetworkAdapterFactory {

	public static NetworkAdapterInterface getBannerAdapter(String adapterNetwork, String networkName, String spotKey, BannerContainerView container) {
		// equals is called on the constant, so a null adapterNetwork gives null instead of
		// throwing.
		return IgaworksAdapter.IGAW.equals(adapterNetwork) ? new IgaworksAdapter(networkName, spotKey) : null;
	}

	public static NetworkAdapterInterface getInterstitialAdapter(Context context, String adapterNetwork, String networkName, String spotKey) {
		return IgaworksAdapter.IGAW.equals(adapterNetwork) ? new IgaworksAdapter(networkName, spotKey) : null;
	}
}
