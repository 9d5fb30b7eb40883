// Stand-in for the Tnk ad SDK's TnkAdListener (an outside ad service).
package com.tnkfactory.ad;

public interface TnkAdListener {

	void onClose(int type);

	void onFailure(int errCode);

	void onLoad();

	void onShow();
}
