// Stand-in for the Tnk ad SDK's ServiceCallback (an outside ad service).
package com.tnkfactory.ad;

import android.content.Context;

public abstract class ServiceCallback {

	public abstract void onReturn(Context context, Object result);
}
