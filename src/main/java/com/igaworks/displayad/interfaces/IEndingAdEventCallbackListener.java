/*
 * Passes the user's choice in the ending ad's exit dialog back to the app.
 */
package com.igaworks.displayad.interfaces;

public interface IEndingAdEventCallbackListener {

	/** true: the user chose to exit; false: cancel. */
	void OnBtnClickListener(boolean isFinish);
}
