/*
 * Bare holder of public view references and a position; with no methods, each field stays null or
 * 0 until assigned elsewhere.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APCouponItemViewHolder {

	public int position;
	public View cached_view;
    public LinearLayout couponItem;
    public TextView itemNameView;
    public TextView couponNumberView;
}
