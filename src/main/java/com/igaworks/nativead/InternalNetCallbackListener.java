/*
 * The SDK's internal callbacks for a native-ad request: the answer text, or an error code.
 */
package com.igaworks.nativead;

public interface InternalNetCallbackListener {

	/** The server's raw JSON answer. */
	void nativeAdSucceededCallback(String response);

	void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode);
}
