/*
 * Drives an AIR native extension on an Android Activity the way the runtime does. The constructor
 * initializes the extension, creates one context, attaches the activity and this host as status
 * listener, and then reads the function map once. call wraps its arguments as FREObjects, runs the
 * function for a key and returns the result as text. onStatus adds each dispatched event to the
 * public events list in the order it arrives.
 */
package com.garsalio.extensions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AIR's part, as the runtime does it: creates the extension and its context on an Activity,
 * calls functions by key and collects the status events ("code:level").
 */
public class AirHost implements FREContext.StatusListener
{

	public final List<String> events = new ArrayList<String>();
	public final FREContext context;
	private final Map<String, FREFunction> functions;

	public AirHost(FREExtension extension, Activity activity)
	{
		// initialize runs before createContext, the order of an AIR extension's lifecycle.
		extension.initialize();
		context = extension.createContext(null);
		context.setActivity(activity);
		context.setStatusListener(this);
		// The map is read once, after the activity and listener are set, and every later call uses
		// this map.
		functions = context.getFunctions();
	}

	/** Strings and Booleans become FREObjects; returns the result as a string, or null. */
	public String call(String key, Object... args)
	{
		FREObject[] freArgs = new FREObject[args.length];
		for(int i = 0; i < args.length; i++)
		{
			// Any argument that is not a Boolean is cast to String, so other types throw
			// ClassCastException.
			freArgs[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i]) : FREObject.newObject((String) args[i]);
		}
		// An unknown key gets null from the map, so this line throws NullPointerException.
		FREObject result = functions.get(key).call(context, freArgs);
		return result == null ? null : result.getAsString();
	}

	public FREFunction function(String key)
	{
		// Returns null for an unknown key.
		return functions.get(key);
	}

	@Override
	public void onStatus(String code, String level)
	{
		// For example, code "ok" and level "info" are stored as "ok:info".
		events.add(code + ":" + level);
	}

}
