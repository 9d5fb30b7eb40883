/*
 * Sets up what the offerwall tests and the example share: the ad server, an activity, a network
 * controller, and a shadowed Play services advertising-id service. The fetch and request methods
 * start work on other threads and block until its callback lands in a list. Blocking is done by
 * waitFor, which keeps idling the main looper so callbacks posted to it run. Building a harness
 * starts the ad server, so every user must call AdServer.stop afterwards.
 */
package com.igaworks.adpopcorn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.campaign.APCampaignListCallback;
import com.igaworks.adpopcorn.cores.campaign.APCampaignResultModel;
import com.igaworks.adpopcorn.cores.campaign.APGetCampaignListThread;
import com.igaworks.adpopcorn.cores.campaign.APNetworkController;
import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;
import com.igaworks.adpopcorn.interfaces.IAPNetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import adserver.AdServer;

/** Shared by the offerwall tests and the example: the app's and the device's part, and waits. */
public class OfferwallHarness {

	public final Activity activity;
	/**
	 * All requests from the tests go through this one controller, so their listeners are
	 * registered on it.
	 */
	public final APNetworkController net;

	public OfferwallHarness() throws Exception {
		// The server is started before the activity and controller exist, so the first request
		// already finds it.
		AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		net = new APNetworkController(activity);
	}

	/** The device's part: Play services, whose advertising-id service answers with this id. */
	public void offerAdvertisingId(String id) {
		// A delay of 0 answers the id lookup at once.
		offerAdvertisingId(id, 0);
	}

	/** As above, the service answering after delay ms. */
	public void offerAdvertisingId(final String id, final long delay) {
		// The intent names the advertising-id service action and package, so both the service
		// lookup and the bind below match it.
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.google.android.gms";
		info.serviceInfo.name = "AdvertisingIdService";
		// Two steps are needed: the resolve info lets a service query find the service, and the
		// bind mapping hands back this Binder when it is bound.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
					@Override
					protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
						// Rejects any call that does not carry the advertising-id interface token.
						data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
						try {
							// Sleeping on the calling thread makes the id arrive delay ms late;
							// the timer race test uses 3800.
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							throw new AssertionError(e);
						}
						// The reply is a no-exception marker followed by the id string, in that
						// order.
						reply.writeNoException();
						reply.writeString(id);
						return true;
					}
				});
	}

	/** Starts the campaign-list thread for one page; the list gets the status of its callback. */
	public List<Integer> startFetch(boolean errorPopup, int page, String participatedKey) {
		// Filled by the callback, one status per call; the caller polls it rather than blocking
		// inside the thread.
		final List<Integer> status = new ArrayList<Integer>();
		new APGetCampaignListThread(errorPopup, activity, page, participatedKey, new APCampaignListCallback() {
			@Override
			public void onCallback(int s) {
				status.add(s);
			}
		}).start();
		return status;
	}

	public int fetch(boolean errorPopup, int page, String participatedKey) {
		List<Integer> status = startFetch(errorPopup, page, participatedKey);
		// Waits up to 20 s and returns the first status; a page that never calls back fails with
		// "timed out".
		waitFor(() -> !status.isEmpty(), 20000);
		return status.get(0);
	}

	public List<APOfferwallCampaignModel> page(int page) {
		// Reads the page the SDK singleton kept for this activity; a page that never loaded gives
		// null.
		return AdPOPcornSDKVer2.getAdPOPcornSDKInstance(activity).getCampaignListArray(page);
	}

	/** Sends one request and returns what its listener got. */
	public APCampaignResultModel request(int type, String url, String q) {
		final List<APCampaignResultModel> got = new ArrayList<APCampaignResultModel>();
		net.sendRequest(type, url, q, new IAPNetEventListener() {
			@Override
			public void onNetResponseListener(int requestType, APCampaignResultModel result) {
				got.add(result);
			}
		});
		waitFor(() -> !got.isEmpty(), 15000);
		// Only the first answer is returned; later answers to this listener are added but ignored.
		return got.get(0);
	}

	/** Runs the main looper until done holds. */
	public static void waitFor(BooleanSupplier done, long millis) {
		// The deadline is checked once per pass, so the wait can run up to one pass past millis.
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idling the main looper runs callbacks posted there; without it a result delivered
			// through the main thread would never arrive.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The 10 ms pause gives worker threads time to progress between checks; an
				// interrupt fails the test.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
