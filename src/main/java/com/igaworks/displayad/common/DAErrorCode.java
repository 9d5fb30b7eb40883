/*
 * Carries an error code from the SDK or the server and turns it into a short message for the
 * callbacks.
 */
package com.igaworks.displayad.common;

public class DAErrorCode {

	private int errorCode;

	public DAErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 200 response missing or unreadable, 5000 timeout, 5001 spot not ready, 5002 no ad;
	 * other codes come from the server.
	 */
	public String getErrorMessage() {
		switch (errorCode) {
		case 200:
			return "Invalid or empty response";
		case 5000:
			return "Request timed out";
		case 5001:
			return "Spot not ready";
		case 5002:
			return "No ad";
		default:
			// Any code not listed gives this form; for example, server code 1000 gives "Server
			// result code 1000".
			return "Server result code " + errorCode;
		}
	}
}
