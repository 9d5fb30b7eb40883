/*
 * Builds URL-encoded key=value pairs joined by "&" from the package name, SDK version, spot key
 * and network name. Device metrics and locale are added only when deviceInfo is true.
 */
package com.igaworks.displayad.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.igaworks.displayad.common.DisplayAdUpdateLog;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Builds the query string of a request, which DisplayAdNetController sends Base64-encoded as qrstr.
 */
public class IgawDisplayAdParameter {

	/**
	 * The app, SDK, spot and network; with deviceInfo (ad requests) also the device facts the
	 * server picks campaigns by.
	 */
	public String getHttpParams(Context context, String networkName, String spotKey, boolean deviceInfo) {
		StringBuilder sb = new StringBuilder();
		add(sb, "appkey", context.getPackageName());
		add(sb, "sdkver", DisplayAdUpdateLog.SDK_VERSION);
		add(sb, "spotkey", spotKey);
		add(sb, "network", networkName);
		if (deviceInfo) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Language and country come from the default Locale, not from the resources'
			// configuration.
			Locale locale = Locale.getDefault();
			add(sb, "os", "android");
			add(sb, "osver", Build.VERSION.RELEASE);
			add(sb, "model", Build.MODEL);
			add(sb, "language", locale.getLanguage());
			add(sb, "country", locale.getCountry());
			// The width and height are the display pixels in the current orientation.
			add(sb, "width", String.valueOf(dm.widthPixels));
			add(sb, "height", String.valueOf(dm.heightPixels));
		}
		return sb.toString();
	}

	/**
	 * An ending-ad request: the ad request's parameters and the orientation of the ads asked for.
	 */
	public String getHttpEndingParams(Context context, String networkName, String spotKey, boolean isPortrait) {
		// The orientation value is appended without encoding, since both of its possible values
		// are plain letters.
		return getHttpParams(context, networkName, spotKey, true) + "&orientation=" + (isPortrait ? "portrait" : "landscape");
	}

	/**
	 * An "&" goes before every pair except the first. For example, a null network gives "network="
	 * and the spot key "a b" gives "spotkey=a+b".
	 */
	private static void add(StringBuilder sb, String key, String value) {
		// Every Java platform supports UTF-8, so encode is not expected to throw here.
		try {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {}
	}
}
