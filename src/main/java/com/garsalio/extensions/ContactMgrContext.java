/*
 * Registers the native functions an AIR application can call through this extension context,
 * mapping each name used on the ActionScript side to a new handler instance built on every
 * getFunctions call.
 */
package com.garsalio.extensions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ContactMgrContext extends FREContext 
{
	
	/**
	 * Static, so it is shared by every instance of this context rather than held per context.
	 */
	public static Intent intent;

	@Override
	public void dispose() 
	{
		
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("getContactsSimple", new getContactsSimple());
		functionMap.put("getMyPhoneNumber", new getMyPhoneNumber());
		functionMap.put("getDeviceId", new getDeviceId());
		functionMap.put("isRunningApp", new isRunningApp());
		functionMap.put("isInstalledApp", new isInstalledApp());
		functionMap.put("ShareImage", new ShareImage());
		functionMap.put("ShareTxt", new ShareTxt());
		functionMap.put("ToastMsg", new ToastMsg());
		functionMap.put("MediaScan", new MediaScan());
		functionMap.put("startApp", new startApp());
		// The exposed name differs from the handler class name, so ActionScript must call
		// contactEditorIsSupported.
		functionMap.put("contactEditorIsSupported", new isSupportedFunction());
		return functionMap;
	}

}
