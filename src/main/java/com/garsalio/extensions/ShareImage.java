/*
 * A native function that builds an ACTION_SEND intent with a file URI as its stream and shows it
 * through a system chooser, answering the string "true" or null.
 */
package com.garsalio.extensions;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShareImage implements FREFunction
{

	/**
	 * Arguments are the image file path and the chooser title; opens a share chooser carrying the image.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The wildcard image type lets every app that accepts any image format appear in the
			// chooser.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(args[0].getAsString())));
			// createChooser makes the system show the picker every time. A missing second argument
			// throws before startActivity, so the result stays null.
			context.getActivity().startActivity(Intent.createChooser(intent, args[1].getAsString()));
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
