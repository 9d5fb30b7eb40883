/*
 * Builds one history row in code: a 160-unit vertical root holding a 158-unit horizontal strip and
 * a 2 px divider. The strip has a weighted column of three single-line text views for title, date
 * and reward, then a fixed-size status box. Ids 0 to 5 let APHistoryAdapter find these views.
 * Sizes are design units times the APDisplayUtils scales, truncated to int, and text and colors
 * are left for the adapter to bind.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCampaignHistoryListModel;

public class APHistoryItemRow extends LinearLayout {

	/**
	 * Read once from the APDisplayUtils getters. This constructor calls no initScale, so it needs
	 * no Activity cast and accepts any Context.
	 */
	private double widthScale;
	private double heightScale;

	public APHistoryItemRow(Context context,
			APCampaignHistoryListModel historyListModel, APLanguage apLanguage) {
		super(context);

		widthScale = APDisplayUtils.getWidthScale();
		heightScale = APDisplayUtils.getHeightScale();

		/* Root Layout */
		LinearLayout rootLayout = new LinearLayout(context);
		// The root is 160 units tall, and the 158-unit strip plus the 2 px divider fill it exactly
		// at scale 1.0.
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (160 * heightScale));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		/* Parent Layout */
		LinearLayout parentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (158 * heightScale));
		parentLayout.setLayoutParams(parentParams);
		parentLayout.setOrientation(LinearLayout.HORIZONTAL);
		parentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The adapter looks up id 0 as its rootLayout and paints it white on every bind.
		parentLayout.setId(0);
		parentLayout.setPadding((int) (26 * widthScale), 0, (int) (26 * widthScale), 0);

		/* Child Layout - Contents */
		LinearLayout contentsLayout = new LinearLayout(context);
		// Zero width with weight 1 gives the column whatever width is left after the padding, the
		// 142-unit status box and its 12-unit margin.
		contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentsLayout.setId(1);

		TextView titleTv = new TextView(context);
		LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Small scaled gaps separate the title from the date and the date from the reward; the
		// last view has no margin.
		titleTvParams.bottomMargin = (int) (6 * heightScale);
		titleTv.setLayoutParams(titleTvParams);
		titleTv.setId(2);
		titleTv.setSingleLine();
		contentsLayout.addView(titleTv);

		TextView participateDateTv = new TextView(context);
		LinearLayout.LayoutParams participateTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		participateTvParams.bottomMargin = (int) (6 * heightScale);
		participateDateTv.setLayoutParams(participateTvParams);
		participateDateTv.setId(3);
		participateDateTv.setSingleLine();
		contentsLayout.addView(participateDateTv);

		TextView earnRewardTv = new TextView(context);
		earnRewardTv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		earnRewardTv.setId(4);
		earnRewardTv.setSingleLine();
		contentsLayout.addView(earnRewardTv);

		parentLayout.addView(contentsLayout);

		TextView statusTv = new TextView(context);
		// Width follows the width scale and height the height scale, so at 1.5 on both the box is
		// 213 by 96 px.
		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
				(int) (142 * widthScale), (int) (64 * heightScale));
		statusParams.leftMargin = (int) (12 * widthScale);
		statusTv.setLayoutParams(statusParams);
		statusTv.setId(5);
		statusTv.setGravity(Gravity.CENTER);
		// Zero padding lets the centred label use the whole box inside the border the adapter sets
		// as background.
		statusTv.setPadding(0, 0, 0, 0);
		parentLayout.addView(statusTv);
		rootLayout.addView(parentLayout);

		/* Border */
		ImageView borderLayout1 = new ImageView(context);
		// The divider stays 2 raw pixels at any scale.
		borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		borderLayout1.setBackgroundColor(Color.parseColor("#cdcdcd"));
		rootLayout.addView(borderLayout1);
		this.addView(rootLayout);

	}

	/**
	 * ListView children must carry AbsListView.LayoutParams; the fixed 160-unit root inside gives
	 * the row its real height.
	 */
	public static APHistoryItemRow MakeItemListView(Context context,
			APCampaignHistoryListModel historyListModel, APLanguage apLanguage) {
		APHistoryItemRow mRowView = new APHistoryItemRow(context, historyListModel,
				apLanguage);
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mRowView.setLayoutParams(mParams);
		return mRowView;
	}
}
