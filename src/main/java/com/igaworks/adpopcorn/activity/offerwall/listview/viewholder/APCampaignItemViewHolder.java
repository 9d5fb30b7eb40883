/*
 * Holds public, mutable references to one row's views, plus an int position and a cached View.
 * There are no methods, so every field stays null or 0 until outside code assigns it.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APCampaignItemViewHolder {

	public int position;
	public View cached_view;

	public LinearLayout rootLayout;
	public LinearLayout parentLayout;
	
	public LinearLayout contentsLayout,rewardLayout;
	public TextView rewardTv,conditionTv,titleTv;
	public ImageView campaignIcon;
	public ImageView specialIv;
	public LinearLayout dimRootLayout;
	public ImageView playIcon;
}
