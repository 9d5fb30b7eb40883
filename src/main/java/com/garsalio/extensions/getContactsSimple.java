/*
 * A native function that reads every phone row from the contacts provider into a JSON array and
 * returns that array's text to ActionScript.
 */
package com.garsalio.extensions;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getContactsSimple implements FREFunction
{

	/**
	 * Returns the contacts as a JSON array of {"name", "number"}, one entry per phone number.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		
		FREObject result = null;
		
		try{
			
			JSONArray contacts = new JSONArray();
			// Only two columns are requested, so index 0 is the name and index 1 is the number.
			// Rows come sorted by display name, so a contact with two numbers yields two adjacent
			// entries with the same name.
			Cursor cursor = context.getActivity().getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
			try{
				while(cursor.moveToNext())
				{
					JSONObject contact = new JSONObject();
					contact.put("name", cursor.getString(0));
					contact.put("number", cursor.getString(1));
					contacts.put(contact);
				}
			}finally
			{
				// The finally releases the cursor even when a JSON put throws partway through the
				// rows.
				cursor.close();
			}
			
			// The result is one JSON string, for example [{"name":"A","number":"1"}], or "[]" when
			// there are no phone rows.
			result = FREObject.newObject(contacts.toString());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
