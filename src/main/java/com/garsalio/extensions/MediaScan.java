/*
 * A single native function that broadcasts a media-scanner request for a file path, answering
 * ActionScript with the string "true" on success.
 */
package com.garsalio.extensions;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class MediaScan implements FREFunction
{

	/**
	 * Asks the media scanner to scan the file whose path is the first argument, so that it shows in the gallery.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		// Stays null when anything below throws, such as a missing or non-string argument, so the
		// caller receives no "true".
		FREObject result = null;
		
		try{
			
			// Uri.fromFile turns the path as given into a file URI; nothing checks that the file
			// exists before the broadcast.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(args[0].getAsString())));
			context.getActivity().sendBroadcast(intent);
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
