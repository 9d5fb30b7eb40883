/*
 * Initializes Unity Ads with a game id from ActionScript and relays video results as status
 * events. call stores the context before init so onVideoCompleted can dispatch, and it registers
 * this object as the SDK listener. Only video completion is acted on.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsInit implements FREFunction, IUnityAdsListener
{
	
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		
		FREObject result = null;
		
		try{
			
			_context = context;
			
			UnityAds.init(context.getActivity(), args[0].getAsString(), this);
			// The second argument is a boolean. When true, both debug and test mode are switched
			// on after init.
			if(args[1].getAsBool())//isDebug
			{
				UnityAds.setDebugMode(true);
				UnityAds.setTestMode(true);
			}
			
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void onFetchCompleted() {
		
	}

	@Override
	public void onFetchFailed() {
	
		
	}

	@Override
	public void onHide() {
	
		
	}

	@Override
	public void onShow() {
	
		
	}

	@Override
	public void onVideoCompleted(String videoId, boolean skipped) 
	{
		// A watched video sends unityAdsComplete and a skipped one sends unityAdsSkipped, each
		// with payload 1.
		if(!skipped)
		{
			_context.dispatchStatusEventAsync("unityAdsComplete", "1");
		}else
		{
			_context.dispatchStatusEventAsync("unityAdsSkipped", "1");
		}
		
	}

	@Override
	public void onVideoStarted() 
	{
		
		
	}

}
