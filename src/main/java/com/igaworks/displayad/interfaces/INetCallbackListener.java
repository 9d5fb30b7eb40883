/*
 * Delivers the answer to a DisplayAdNetController request: its type, the body, the spot key it was
 * sent for, and whether it timed out.
 */
package com.igaworks.displayad.interfaces;

public interface INetCallbackListener {

	void onNetResponseListener(int requestType, String response, String spotKey, boolean timeout);
}
