/*
 * A native function that checks whether any installed activity handles inserting a new contact,
 * answering the string "true" or "false".
 */
package com.garsalio.extensions;

import android.content.Intent;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class isSupportedFunction implements FREFunction
{

	/**
	 * Returns "true" when an activity can take the intent that opens the contact editor.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			// The intent is only built to be resolved and is never started.
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			String isSupported = "false";
			// resolveActivity returns null when no activity matches ACTION_INSERT on the contacts
			// URI, which leaves "false".
			if(intent.resolveActivity(context.getActivity().getPackageManager()) != null)
			{
				isSupported = "true";
			}
			
			result = FREObject.newObject(isSupported);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
