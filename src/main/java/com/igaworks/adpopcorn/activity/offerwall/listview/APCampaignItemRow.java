/*
 * Builds one campaign list row in code. A padded horizontal strip holds a square icon with a
 * centred play badge, a weighted column of two single-line text views and a fixed-width reward
 * box, with a 2 px divider under the strip. Every size is a design value times the width or height
 * scale from APDisplayUtils, truncated to int. Child views get small numeric ids (0 to 8) so
 * binding code can find them with findViewById. A second layout of the same height starts hidden
 * and sits above the row in the FrameLayout.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APDisplayUtils;

public class APCampaignItemRow extends FrameLayout {

	/**
	 * Scale factors are copied once in the constructor, and every size computed below reads them.
	 */
	private double heightScale;
	private double widthScale;
	private Context context;

	/**
	 * A ListView child must carry AbsListView.LayoutParams. The LinearLayout constants are the
	 * inherited MATCH_PARENT value, and the row's real height comes from the fixed-height root
	 * inside.
	 */
	public static APCampaignItemRow MakeItemListView(Context context){


		APCampaignItemRow mRowView = new APCampaignItemRow(context);
		AbsListView.LayoutParams mParams = new AbsListView.LayoutParams( 	LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mRowView.setLayoutParams(mParams);

		return mRowView;
	}

	public APCampaignItemRow(Context context) {
		super(context);


		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException before any view
		// is built. The scales are read only after initScale has been given the Activity.
		APDisplayUtils.initScale((Activity)this.context);

		widthScale = APDisplayUtils.getWidthScale();
		heightScale = APDisplayUtils.getHeightScale();


			/* Root Layout */
			LinearLayout rootLayout = new LinearLayout(this.context);
			// The root is 160 units tall, while the strip takes 158 and the divider a fixed 2 px.
			// At scale 1.0 they fill it exactly; at 1.5 the root is 240, the strip 237, and 1 px
			// stays empty.
			FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					(int)(160*heightScale));
			rootLayout.setLayoutParams(rootParams);
			rootLayout.setOrientation(LinearLayout.VERTICAL);


			/* Parent Layout */
			LinearLayout parentLayout = new LinearLayout(this.context);
			LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int)(158*heightScale)
					);
			parentLayout.setLayoutParams(parentParams);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.setGravity(Gravity.CENTER_VERTICAL);		
			// These ids are plain small integers, not resource ids, and lookups search only this
			// row's own view tree.
			parentLayout.setId(0);
			// Horizontal padding follows the width scale, e.g. 26 × 1.33 = 34.58, truncated to 34
			// px.
			parentLayout.setPadding((int)(26*widthScale), 0, (int)(26*widthScale), 0);


			/* Child Layout - Image */
			FrameLayout iconFl = new FrameLayout(this.context);
			// Both sides use the width scale, so the icon box stays square even when the width and
			// height scales differ.
			LinearLayout.LayoutParams iconFlParams = new LinearLayout.LayoutParams((int)(128*widthScale),(int)(128*widthScale));
			iconFlParams.rightMargin = (int)(12*widthScale);
			iconFl.setLayoutParams(iconFlParams);

			ImageView campaignIcon = new ImageView(this.context);
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int)(128*widthScale),(int)(128*widthScale));
			campaignIcon.setLayoutParams(iconParams);
			campaignIcon.setId(1);
			iconFl.addView(campaignIcon);
			
			ImageView playIcon = new ImageView(this.context);
			FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams((int)(74*widthScale),(int)(74*widthScale));
			// The 74-unit play badge is centred over the 128-unit icon because both share one
			// FrameLayout, and the later child is drawn on top.
			playParams.gravity = Gravity.CENTER;
			playIcon.setLayoutParams(playParams);
			playIcon.setId(2);
			iconFl.addView(playIcon);

			
			parentLayout.addView(iconFl);

			/* Child Layout - Contents */
			LinearLayout contentsLayout = new LinearLayout(this.context);
			// Zero width with weight 1 gives this column whatever width the icon box, the reward
			// box and their margins leave.
			contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1));
			contentsLayout.setOrientation(LinearLayout.VERTICAL);
			contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
			contentsLayout.setId(3);

			TextView titleTv = new TextView(this.context);	
			LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleTvParams.bottomMargin = (int)(8*heightScale);
			titleTv.setLayoutParams(titleTvParams);
			titleTv.setId(4);
			titleTv.setSingleLine();
			titleTv.setTextScaleX(0.9f);
			contentsLayout.addView(titleTv);
			
			TextView conditionTv = new TextView(this.context);
			conditionTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			conditionTv.setId(5);
			conditionTv.setTextScaleX(0.9f);
			conditionTv.setSingleLine();
			contentsLayout.addView(conditionTv);
			
			parentLayout.addView(contentsLayout);

			/* Child Layout - Reward */
			LinearLayout rewardLayout = new LinearLayout(this.context);
			// The reward column is a fixed 142 units wide. Its text view's 64-unit height uses the
			// width scale, unlike the other heights in the row.
			LinearLayout.LayoutParams rewardParams = new LinearLayout.LayoutParams((int)(142*widthScale),LinearLayout.LayoutParams.WRAP_CONTENT);
			rewardParams.leftMargin = (int)(12*widthScale);
			rewardLayout.setLayoutParams(rewardParams);
			rewardLayout.setOrientation(LinearLayout.VERTICAL);
			rewardLayout.setGravity(Gravity.CENTER_VERTICAL);
			rewardLayout.setId(6);

			TextView rewardTv = new TextView(this.context);
			rewardTv.setLayoutParams(new LinearLayout.LayoutParams((int)(142*widthScale),(int)(64*widthScale)));
			rewardTv.setId(7);
			rewardTv.setGravity(Gravity.CENTER);
			rewardLayout.addView(rewardTv);

			
			parentLayout.addView(rewardLayout);
			rootLayout.addView(parentLayout);
			
			/* Border */
			ImageView borderLayout1 = new ImageView(this.context);
			// The divider is 2 raw pixels and is not scaled, so it keeps the same thickness on
			// every display.
			borderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
			borderLayout1.setBackgroundColor(Color.parseColor("#cdcdcd"));
			rootLayout.addView(borderLayout1);
			this.addView(rootLayout);
			
			/* Dim Root Layout */
			LinearLayout dimRootLl = new LinearLayout(this.context);
			// The overlay reuses rootParams, so it has the same width and 160-unit height. Added
			// after rootLayout, it is drawn above it once it is made visible through id 8.
			dimRootLl.setLayoutParams(rootParams);
			dimRootLl.setId(8);
			dimRootLl.setVisibility(View.GONE);
			this.addView(dimRootLl);

		}
}
