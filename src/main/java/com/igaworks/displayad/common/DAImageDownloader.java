/*
 * Fetches ad images over HTTP on a new thread for each call. Each decoded bitmap is kept in a
 * static cache keyed by URL, and the scaled image is posted to the ImageView through a handler on
 * the main looper.
 */
package com.igaworks.displayad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class DAImageDownloader {

	private static Context context;
	/**
	 * Download threads read and write this map at the same time, so every access synchronizes on
	 * it. Entries are never removed.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/**
	 * Bound to the main looper so that setImageBitmap runs on the UI thread, where view changes
	 * must happen.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setContext(Context cx) {
		context = cx;
	}

	/**
	 * Downloads the image off the main thread (once per URL; later calls reuse it) and sets it,
	 * scaled to width x height pixels, on the main thread. A failed download leaves the view as it is.
	 */
	public static void downloadWithoutBG(final String url, final ImageView imageView, final int width, final int height) {
		if (url == null || url.length() == 0)
			return;
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				// The image is scaled only when both sizes are positive. The cache keeps the
				// unscaled bitmap, so each caller can get its own size.
				final Bitmap scaled = width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(scaled);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		// The lock covers only the lookup, not the download. Two threads asking for the same new
		// URL may both download it, and the later put replaces the earlier entry.
		synchronized (cache) {
			if (cache.containsKey(url))
				return cache.get(url);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 3 seconds; a timeout falls into the catch and
			// gives null.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// A stream that does not decode gives a null bitmap, which is not cached, so the next
			// call tries again.
			if (bitmap != null) {
				synchronized (cache) {
					cache.put(url, bitmap);
				}
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
