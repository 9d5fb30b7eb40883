/*
 * Builds the function table for an extension context that bundles Tnk offerwall, interstitial and
 * point calls with Unity Ads calls. Each registered name gets a fresh handler instance whenever
 * getFunctions runs.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class TnkANEContext extends FREContext 
{

	@Override
	public void dispose() 
	{
		 
		
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Handlers that keep a context store the one passed to their call method, so their events
		// go to whichever context invoked them last.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("tnk_setCustno", new SetCustno());
		functionMap.put("tnk_showAdList", new ShowAdList());
		functionMap.put("tnk_showMoreAppsWithButtons", new ShowMoreAppsWithButtons());
		functionMap.put("tnk_prepareFull", new PrepareFull());
		functionMap.put("tnk_showFull", new ShowFull());
		functionMap.put("tnk_queryPoint", new QueryPoint());
		functionMap.put("tnk_withdrawPoint", new WithdrawPoints());
		functionMap.put("unityads_init", new UnityAdsInit());
		functionMap.put("unityads_isLoaded", new UnityAdsIsLoaded());
		functionMap.put("unityads_show", new UnityAdsShow());
		return functionMap;
	}

}
