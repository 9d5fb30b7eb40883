/*
 * The single helper decodes a class-path resource with BitmapFactory. Every failure, from a
 * missing resource to a decode or close error, comes back as null rather than an exception.
 */
package com.igaworks.adpopcorn.activity.offerwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The offerwall's images, read from the class path.
 */
public class APResourceManager {

	/**
	 * The image at that class-path path, or null when there is none.
	 */
	public static Bitmap getBitmapResource(Context context, String path) {
		try {
			InputStream in = APResourceManager.class.getClassLoader().getResourceAsStream(path);
			if (in == null)
				return null;
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
