/*
 * Runs as a Robolectric test. It reads the air system property, makes the extension class named by
 * its first word and wraps it in an AirHost on a Robolectric-built Activity. It then prints one
 * call's result and every status event collected.
 */
package com.garsalio.extensions;

import android.app.Activity;

import com.adobe.fre.FREExtension;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does AIR's part: -Dair="EXTENSION,KEY,ARG..." (EXTENSION is ContactMgr or TnkANE; the
 * arguments true and false go as Booleans) calls one function and prints its result and every
 * status event.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample
{

	@Test
	public void run() throws Exception
	{
		// When air is unset, the default calls ContactMgr's ToastMsg with one String argument. The
		// value is split on every comma, so no argument can contain one.
		String[] words = System.getProperty("air", "ContactMgr,ToastMsg,Hello from AIR").split(",");
		// For example, "TnkANE" loads com.garsalio.extensions.TnkANEExtension, which newInstance
		// needs to have a public no-argument constructor.
		FREExtension extension = (FREExtension) Class.forName("com.garsalio.extensions." + words[0] + "Extension").newInstance();
		// setup() takes the activity through its start-up lifecycle before the extension gets it.
		AirHost air = new AirHost(extension, Robolectric.buildActivity(Activity.class).setup().get());
		List<Object> args = new ArrayList<Object>();
		for(int i = 2; i < words.length; i++)
		{
			// Only the exact lowercase "true" and "false" become Booleans, so "True" stays a
			// String.
			args.add(words[i].equals("true") || words[i].equals("false") ? (Object) Boolean.valueOf(words[i]) : words[i]);
		}
		System.out.println(words[1] + " returned: " + air.call(words[1], args.toArray()));
		// The events are printed after the call, so those dispatched during the call are included,
		// in arrival order.
		for(String event : air.events)
		{
			System.out.println("status event: " + event);
		}
	}

}
