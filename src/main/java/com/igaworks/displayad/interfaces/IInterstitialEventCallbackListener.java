/*
 * The interstitial events for the app: an ad was received, a request failed with its code, or the
 * ad was closed.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IInterstitialEventCallbackListener {

	void OnInterstitialReceiveSuccess();

	void OnInterstitialReceiveFailed(DAErrorCode errorCode);

	void OnInterstitialClosed();
}
