/*
 * The banner results IgawAdBannerView reports, which IgaworksAdapter passes on to the banner spot.
 */
package com.igaworks.displayad.view;

import com.igaworks.displayad.common.DAErrorCode;

public interface IgawBannerEventListener {

	void OnBannerAdReceiveSuccess();

	void OnBannerAdReceiveFailed(DAErrorCode errorCode);
}
