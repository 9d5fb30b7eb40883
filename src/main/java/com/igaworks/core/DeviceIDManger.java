/*
 * An application-wide singleton that caches the AdInfo from AdvertisingIdClient. The first call
 * starts an asynchronous read; later calls answer at once from the cache.
 */
package com.igaworks.core;

import android.content.Context;

/**
 * Keeps the device's advertising id once it has been read: one instance per application.
 */
public class DeviceIDManger {

	private static DeviceIDManger instance;
	private Context appContext;
	private AdvertisingIdClient.AdInfo adInfo;

	public static synchronized DeviceIDManger getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new DeviceIDManger();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Returns the id read before, after handing it to the listener. Otherwise returns null and
	 * reads it: the listener hears the result only if the device has an advertising-id service.
	 */
	public AdvertisingIdClient.AdInfo getAndroidADID(Context context, final AdvertisingIdClient.ADIDCallbackListener listener) {
		if (adInfo != null) {
			listener.onResult(adInfo);
			return adInfo;
		}
		// Binds through the stored application context, not an activity. Two calls made before the
		// first answer each start their own request.
		AdvertisingIdClient.requestAdInfo(appContext, new AdvertisingIdClient.ADIDCallbackListener() {
			@Override
			public void onResult(AdvertisingIdClient.AdInfo result) {
				// Written on the worker thread. A null result is stored too, which keeps the cache
				// empty, so the next call reads again.
				adInfo = result;
				listener.onResult(result);
			}
		});
		return null;
	}
}
