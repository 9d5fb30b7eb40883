/*
 * Shows a Unity Ads video only when both readiness checks pass; otherwise it does nothing.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsShow implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			if(!UnityAds.canShow())
			{
					
			}else
			{
				if(UnityAds.canShowAds())
				{
					UnityAds.show();
				}
			}
			
			// Returns true whether or not an ad was shown, so the result says nothing about
			// display.
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
