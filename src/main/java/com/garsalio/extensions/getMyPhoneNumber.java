/*
 * A native function that reads the line-one number from the telephony service. Whatever
 * getLine1Number returns is wrapped as is, and any exception leaves the result null.
 */
package com.garsalio.extensions;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getMyPhoneNumber implements FREFunction
{

	/**
	 * Returns the phone's own number, as the SIM reports it.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			TelephonyManager tm = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// The value comes straight from the SIM-backed telephony service and is not validated
			// or reformatted here.
			result = FREObject.newObject(tm.getLine1Number());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
