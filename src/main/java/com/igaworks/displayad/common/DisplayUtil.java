/*
 * Keeps two scale factors, set from an Activity's display, that turn design sizes into this
 * screen's pixels.
 */
package com.igaworks.displayad.common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/**
	 * Both scales stay 1 until initScale runs, so design sizes pass through unchanged.
	 */
	private static double widthScale = 1;
	private static double heightScale = 1;

	/**
	 * Layouts are drawn for a 720x1280 screen (1280x720 in landscape); the scales turn those design
	 * pixels into this screen's pixels.
	 */
	public static void initScale(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// For example, 1080x1920 gives 1080/720 = 1.5 and 1920/1280 = 1.5. A square screen counts
		// as portrait.
		boolean landscape = dm.widthPixels > dm.heightPixels;
		widthScale = dm.widthPixels / (landscape ? 1280.0 : 720.0);
		heightScale = dm.heightPixels / (landscape ? 720.0 : 1280.0);
	}

	public static double getWidthScale() {
		return widthScale;
	}

	public static double getHeightScale() {
		return heightScale;
	}
}
