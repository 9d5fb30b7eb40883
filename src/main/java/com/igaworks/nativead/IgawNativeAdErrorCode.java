/*
 * Gives the native-ad callbacks their own error type while keeping DAErrorCode's code and
 * messages.
 */
package com.igaworks.nativead;

import com.igaworks.displayad.common.DAErrorCode;

/**
 * The native-ad failure codes are the display-ad ones: 200, 5000 (timeout) and the server's ResultCode.
 */
public class IgawNativeAdErrorCode extends DAErrorCode {

	public IgawNativeAdErrorCode(int errorCode) {
		super(errorCode);
	}
}
