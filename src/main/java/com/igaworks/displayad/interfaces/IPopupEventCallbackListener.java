/*
 * The popup ad events for the app: an ad was received, a request failed with its code, or the
 * popup was closed.
 */
package com.igaworks.displayad.interfaces;

import com.igaworks.displayad.common.DAErrorCode;

public interface IPopupEventCallbackListener {

	void OnPopupAdReceiveSuccess();

	void OnPopupAdReceiveFailed(DAErrorCode errorCode);

	void OnPopupAdClosed();
}
