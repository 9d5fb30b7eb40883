/*
 * State for the offerwall's requests. setSignature must run before getPostBase64HttpParam, since
 * until then adid and signature are empty strings and isInitComplete is false. The signature is a
 * hex SHA-1 over the package name followed by the advertising id. The campaign-list body is a
 * percent-encoded query string that IgawBase64 wraps in Base64.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.igaworks.util.IgawBase64;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * The offerwall's request settings: the ad host's addresses, the advertising id with the signature
 * made from it, and the request parameters.
 */
public class AdPOPcornParameter {

	/** Every offerwall request goes to an address under this one. */
	public static final String OFFERWALL_URL = "http://api.example/offerwall/";

	private boolean initComplete = false;
	private boolean campaignListDownloading = false;
	/**
	 * Empty until setSignature runs. A null id is stored as empty, so the string building below
	 * never sees null.
	 */
	private String googleId = "";
	private String signature = "";

	public boolean isInitComplete() {
		return initComplete;
	}

	public void setCampaignListDownloading(boolean downloading) {
		campaignListDownloading = downloading;
	}

	public String getGoogleId() {
		return googleId;
	}

	/**
	 * Keeps the advertising id ("" when there is none) and signs the requests with it: the SHA-1 of
	 * the app's package name and the id, in hex. The parameters count as initialized from then on.
	 */
	public void setSignature(Context context, String adid) {
		googleId = adid == null ? "" : adid;
		// Example: package "com.app" and id "abc" are hashed as "com.appabc", giving 40 hex
		// characters.
		signature = sign(context.getPackageName() + googleId);
		initComplete = true;
	}

	public String getGetCampaignJsonListUrlForPost() {
		return OFFERWALL_URL + "campaigns";
	}

	/**
	 * The campaign-list request's parameters as a query string, in Base64.
	 */
	public String getPostBase64HttpParam(Context context, int pageIdx, String participatedCkey) {
		// Uri.Builder percent-encodes every value, and getEncodedQuery yields text such as
		// page_idx=2&participated_ckey=&adid=... . A null participatedCkey is sent as an empty
		// value.
		String query = new Uri.Builder()
				.appendQueryParameter("page_idx", String.valueOf(pageIdx))
				.appendQueryParameter("participated_ckey", participatedCkey == null ? "" : participatedCkey)
				.appendQueryParameter("adid", googleId)
				.appendQueryParameter("signature", signature)
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("model", Build.MODEL)
				.appendQueryParameter("os_version", Build.VERSION.RELEASE)
				.appendQueryParameter("language", Locale.getDefault().getLanguage())
				.build().getEncodedQuery();
		return IgawBase64.encodeString(query);
	}

	private static String sign(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// %02x writes each signed byte as two lowercase hex digits, so -1 becomes ff and the
			// 20-byte digest becomes 40 characters.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any digest or encoding failure yields an empty signature instead of an exception.
			return "";
		}
	}
}
