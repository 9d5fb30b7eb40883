/*
 * A native function that launches another app by package name through the package manager's launch
 * intent, answering the string "true", "false" or null.
 */
package com.garsalio.extensions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class startApp implements FREFunction
{

	/**
	 * Starts the launcher activity of the package given as the first argument; "false" when it has none.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			// getLaunchIntentForPackage returns null for an unknown package or one without a
			// launcher activity. That case gives "false" rather than an exception.
			Intent intent = context.getActivity().getPackageManager().getLaunchIntentForPackage(args[0].getAsString());
			String isStarted = "false";
			if(intent != null)
			{
				// The activity starts before isStarted is set, so a startActivity failure goes to
				// the catch and returns null, not "false".
				context.getActivity().startActivity(intent);
				isStarted = "true";
			}
			
			result = FREObject.newObject(isStarted);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
