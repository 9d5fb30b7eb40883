/*
 * Field-only holder for a row layout, four text views, a position and a cached View, all null or 0
 * by default.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APHistoryItemViewHolder {

	public int position;
	public View cached_view;
	public LinearLayout rootLayout;
	public TextView participateDateTv, statusTv,titleTv,earnRewardTv;

}
