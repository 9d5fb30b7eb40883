/*
 * The banner events a spot passes to the app: an ad was received, or the request failed with an
 * error code.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IBannerEventCallbackListener {

	void OnBannerAdReceiveSuccess();

	void OnBannerAdReceiveFailed(DAErrorCode errorCode);
}
