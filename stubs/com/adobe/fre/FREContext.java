// Stand-in for the Adobe AIR runtime's FREContext (AIR native extension API). The AIR host
// (here a test or the example) hands the context its Activity and a receiver for status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** The host's side of dispatchStatusEventAsync. */
	public interface StatusListener {
		void onStatus(String code, String level);
	}

	private Activity activity;
	private StatusListener statusListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	/**
	 * Calls the listener synchronously, or drops the event when none is set; AIR dispatches it
	 * asynchronously.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (statusListener != null) {
			statusListener.onStatus(code, level);
		}
	}
}
