/*
 * Tells ActionScript whether a Unity Ads video can be shown now, as the string true or false.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsIsLoaded implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		
		FREObject result = null;
		
		try{
			
			String isLoaded = "false";
			// Both checks must pass for true. The empty branch leaves the default false.
			if(!UnityAds.canShow())
			{
			}else
			{
				if(UnityAds.canShowAds())
				{	
					isLoaded = "true";
				}
			}
			
			result = FREObject.newObject(isLoaded);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
