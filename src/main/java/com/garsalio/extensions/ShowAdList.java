/*
 * A native function that opens the ad SDK's list screen from the context's activity and answers
 * the string "true", or null when anything throws.
 */
package com.garsalio.extensions;

import com.tnkfactory.ad.TnkSession;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowAdList implements FREFunction
{

	/**
	 * Shows the Tnk ad list under the title given as the first argument.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			TnkSession.showAdList(context.getActivity(), args[0].getAsString());
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
