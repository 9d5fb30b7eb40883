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
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		
		FREObject result = null;
		
		try{
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg1[0].getAsString())));
			arg0.getActivity().startActivity(Intent.createChooser(intent, arg1[1].getAsString()));
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
