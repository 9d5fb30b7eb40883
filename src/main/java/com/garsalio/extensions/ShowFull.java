/*
 * Shows a Tnk interstitial ad and sends a metapsExit status event to ActionScript when it closes.
 * call must run first, because it stores the context that onClose uses and registers this object
 * as the ad listener.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

public class ShowFull implements FREFunction, TnkAdListener
{
	
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject result = null;
		
		try{
			
			_context = context;
			
			TnkSession.showInterstitialAd(context.getActivity(), this);
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void onClose(int type) {
		
		// Sent for every close type, unlike the more-apps handler, which filters on type.
		_context.dispatchStatusEventAsync("metapsExit", "metapsExit");
		
	}

	@Override
	public void onFailure(int errCode) {
		
	}

	@Override
	public void onLoad() {
		 
	}

	@Override
	public void onShow() {
		
	}

}
