/*
 * Receives the answer to a pre-video request with its request type and whether it timed out.
 */
package com.igaworks.prevideo;

public interface IgawPreVideoAdPlayerCallback {

	/** Called on the request's own thread; the response is empty when the request failed. */
	void onResponse(int requestType, String response, boolean timeout);
}
