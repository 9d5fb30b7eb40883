/*
 * Turns request strings into single-line Base64 using Android's Base64 class.
 */
package com.igaworks.util;

import android.util.Base64;

public class IgawBase64 {

	/**
	 * Base64 of the string's UTF-8 bytes, on one line, as sent in the qrstr and q fields.
	 */
	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			// A null string throws a NullPointerException in getBytes, which also ends here with
			// "".
			return "";
		}
	}
}
