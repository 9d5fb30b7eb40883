/*
 * Only the Context constructor exists, so this layout is built in code rather than inflated from
 * XML.
 */
package com.igaworks.displayad.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The layout a banner spot fills with the current network's banner view.
 */
public class BannerContainerView extends LinearLayout {

	public BannerContainerView(Context context) {
		super(context);
	}
}
