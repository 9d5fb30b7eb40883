/*
 * Field-only holder for one row's views and its position, all null or 0 until set. It has descTv,
 * socialTypeTv, badgeIcon and endBadgeTv, and unlike the campaign holder it has no rootLayout.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APSocialCampaignItemViewHolder {

	public int position;
	public View cached_view;

	public LinearLayout parentLayout;
	
	public LinearLayout contentsLayout,rewardLayout;
	public TextView rewardTv,titleTv,descTv,socialTypeTv;
	public ImageView campaignIcon;
	public ImageView badgeIcon;
	public TextView endBadgeTv;
}
