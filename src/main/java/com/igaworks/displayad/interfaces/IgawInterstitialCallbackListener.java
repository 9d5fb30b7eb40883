/*
 * The events of IGAW's two-step interstitial: the load result, the show result and the close, with
 * error codes on failure.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IgawInterstitialCallbackListener {

	void OnAdLoaded();

	void OnAdFailedToLoad(DAErrorCode errorCode);

	void OnAdShowed();

	void OnAdFailedToShow(DAErrorCode errorCode);

	void OnAdClosed();
}
