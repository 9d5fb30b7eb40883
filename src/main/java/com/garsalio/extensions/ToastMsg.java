/*
 * A native function that shows a short toast from the context's activity. It returns the string
 * "true" once show() has been called, or null on failure.
 */
package com.garsalio.extensions;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ToastMsg implements FREFunction
{

	/**
	 * Shows the first argument in a short toast.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			Toast.makeText(context.getActivity(), args[0].getAsString(), Toast.LENGTH_SHORT).show();
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
