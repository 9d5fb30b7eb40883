/*
 * The app's callbacks for a native-ad meta request: the answer on success, or an error code on
 * failure.
 */
package com.igaworks.nativead;

public interface IgawNativeAdExtensionListener {

	/** The server's raw JSON answer. */
	void OnNativeAdMetaRequestSucceeded(String response);

	void OnNativeAdMetaRequestFailed(IgawNativeAdErrorCode errorCode);
}
