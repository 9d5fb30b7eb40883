/*
 * Asks the Tnk SDK to preload an interstitial ad for the current activity, then returns the string
 * true, or null if any step throws.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tnkfactory.ad.TnkSession;

public class PrepareFull implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		 
		FREObject result = null;
		
		try{
			TnkSession.prepareInterstitialAd(context.getActivity(), "__tnk_cpc__");
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
