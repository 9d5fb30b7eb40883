/*
 * A native function that walks the activity manager's running-process list and reports the string
 * "true" when a process name equals the given package name.
 */
package com.garsalio.extensions;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class isRunningApp implements FREFunction
{

	/**
	 * Returns "true" when a running process carries the package name given as the first argument.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			String packageName = args[0].getAsString();
			String isRunning = "false";
			ActivityManager am = (ActivityManager) context.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
			// The comparison is against process names, which match an app's package name only for
			// its default process. The loop does not stop at the first match, but further matches
			// leave the answer unchanged.
			for(RunningAppProcessInfo process : am.getRunningAppProcesses())
			{
				if(packageName.equals(process.processName))
				{
					isRunning = "true";
				}
			}
			
			// "false" is returned when no process name matched; an exception anywhere instead
			// gives null.
			result = FREObject.newObject(isRunning);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
