/*
 * A native function that sends plain text through an ACTION_SEND chooser and answers the string
 * "true", or null on any failure.
 */
package com.garsalio.extensions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShareTxt implements FREFunction
{

	/**
	 * Arguments are the text and the chooser title; opens a share chooser carrying the text.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, args[0].getAsString());
			// The chooser's title comes from args[1]. If only one argument is passed, the index
			// error is caught and the function returns null.
			context.getActivity().startActivity(Intent.createChooser(intent, args[1].getAsString()));
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
