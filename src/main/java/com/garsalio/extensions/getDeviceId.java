/*
 * A native function that asks the telephony system service for its device id and hands the
 * returned string back. Any exception is printed and the result is null.
 */
package com.garsalio.extensions;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getDeviceId implements FREFunction
{

	/**
	 * Returns the device id that the telephony service reports.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			// The cast assumes TELEPHONY_SERVICE yields a TelephonyManager. A failure here or in
			// getDeviceId leaves the result null.
			TelephonyManager tm = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			result = FREObject.newObject(tm.getDeviceId());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
