/*
 * A native function that hands its first argument to TnkSession.setUserName and answers the string
 * "true", or null when the call throws.
 */
package com.garsalio.extensions;

import com.tnkfactory.ad.TnkSession;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SetCustno implements FREFunction
{

	/**
	 * Sets the Tnk user, the first argument, whose points the other functions query and withdraw.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			// Reads the activity from the FRE context, so the call depends on that context's
			// activity.
			TnkSession.setUserName(context.getActivity(), args[0].getAsString());
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
