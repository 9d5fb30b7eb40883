/*
 * A native function that tests whether a package is installed by asking the package manager for
 * its info, answering the string "true" or "false".
 */
package com.garsalio.extensions;

import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class isInstalledApp implements FREFunction
{

	/**
	 * Returns "true" when the package given as the first argument is installed, otherwise "false".
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			// Starts as "true". Only NameNotFoundException turns it to "false", while any other
			// exception skips to the outer catch and returns null.
			String isInstalled = "true";
			try{
				// Flags 0 requests no extra package details; only whether the lookup succeeds
				// matters.
				context.getActivity().getPackageManager().getPackageInfo(args[0].getAsString(), 0);
			}catch(PackageManager.NameNotFoundException e)
			{
				isInstalled = "false";
			}
			
			result = FREObject.newObject(isInstalled);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
