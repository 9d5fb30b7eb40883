/*
 * Finds the advertising-id service by action and package, then binds to it. A background thread
 * waits for the binder, makes one raw Binder transaction, reads the id string from the reply and
 * unbinds. The ServiceConnection passes the binder to that thread through a one-slot queue, so the
 * main-thread callback never blocks.
 */
package com.igaworks.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the device's Google Play services, through their advertising-id
 * service.
 */
public class AdvertisingIdClient {

	public interface ADIDCallbackListener {
		public void onResult(AdInfo adInfo);
	}

	public static class AdInfo {
		private final String id;

		public AdInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	/**
	 * Asks the service on a new thread. Never calls back when the device has no such service;
	 * otherwise the listener gets the id, or null when the service gives none.
	 */
	static void requestAdInfo(final Context context, final ADIDCallbackListener listener) {
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		// No matching service means the method returns before binding, so there is no connection
		// to unbind and the listener is never called.
		if (context.getPackageManager().resolveService(intent, 0) == null) {
			return;
		}
		// With capacity 1, offer simply drops a second binder from a reconnect instead of blocking
		// the callback thread.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		final ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// When bindService reports failure the method also returns without calling the listener.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				AdInfo adInfo = null;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Waits up to 10 seconds for onServiceConnected. On timeout the binder is null
					// and the listener receives null.
					IBinder binder = binders.poll(10, TimeUnit.SECONDS);
					if (binder != null) {
						// The interface token must match the service's descriptor, or the service
						// rejects the transaction.
						data.writeInterfaceToken(SERVICE_INTERFACE);
						binder.transact(1, data, reply, 0);
						// readException rethrows any error the service wrote into the reply. The
						// empty catch absorbs it and adInfo stays null.
						reply.readException();
						String id = reply.readString();
						if (id != null) adInfo = new AdInfo(id);
					}
				} catch (Exception e) {
				} finally {
					// Both parcels are recycled and the service unbound whether or not the call
					// worked. The listener then runs on this worker thread, not the main thread.
					data.recycle();
					reply.recycle();
					context.unbindService(connection);
				}
				listener.onResult(adInfo);
			}
		}.start();
	}
}
