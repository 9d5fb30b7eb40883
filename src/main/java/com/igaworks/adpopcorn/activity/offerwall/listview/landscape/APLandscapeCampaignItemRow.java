/*
 * Builds the view tree for one landscape campaign cell entirely in code, sized from APDisplayUtils
 * scale factors. The FrameLayout stacks three children in draw order. First comes a vertical root
 * holding a horizontal row above a gray divider; the row contains an icon with a centered play
 * overlay, a weighted title and condition column, and a fixed-width reward label. Second is a dim
 * overlay the size of the root that starts hidden, and third is a 1 px vertical divider on the
 * right edge. The numeric ids set here are the ones adapters pass to findViewById, so changing one
 * means changing those lookups too.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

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

public class APLandscapeCampaignItemRow extends FrameLayout
{
	/**
	 * The fields are written only in the constructor and are used while the children are built.
	 */
	private Context context;
	private double widthScale;
	private double heightScale;
	
	/**
	 * In grid mode the cell fills whatever the grid gives it. Otherwise it gets a fixed height of
	 * 160 scaled, for example 240 px at a height scale of 1.5.
	 */
	public static APLandscapeCampaignItemRow MakeItemListView(Context context, boolean gridViewMode) {

		LinearLayout.LayoutParams mParams;

		APLandscapeCampaignItemRow mRowView = new APLandscapeCampaignItemRow(context);

		if (gridViewMode) {

			AbsListView.LayoutParams tmp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mRowView.setLayoutParams(tmp);

		} else {

			mParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (160 * APDisplayUtils.getHeightScale()));
			mRowView.setLayoutParams(mParams);

		}

		return mRowView;

	}
	/**
	 * The context must be an Activity because it is cast for initScale, which runs on every
	 * construction before the scales are read; any other context throws ClassCastException.
	 */
	public APLandscapeCampaignItemRow(Context _context)
	{
		super(_context);
        context = _context;

		APDisplayUtils.initScale((Activity) context);
        widthScale = APDisplayUtils.getWidthScale();
        heightScale = APDisplayUtils.getHeightScale();

        LinearLayout rootLayout = new LinearLayout(context);
        // Design size is 640 × 160, so a width scale of 2 gives a root 1280 px wide.
        LayoutParams rootLp = new LayoutParams((int)(640 * widthScale), (int)(160 * heightScale));
        rootLayout.setLayoutParams(rootLp);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setId(10);
        
        LinearLayout parentLayout = new LinearLayout(context);
        // Kept at 158 scaled rather than 160 so the root also has room for the 2 px divider added
        // after it.
        LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(158 * heightScale));
        parentLayout.setLayoutParams(parentLp);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);
        parentLayout.setId(0);
        // The 26-unit left padding mirrors the reward column's 26-unit right margin.
        parentLayout.setPadding((int)(26 * widthScale), 0, 0, 0);
        

        FrameLayout ivBackground = new FrameLayout(context);
        // Both sides use widthScale, so the icon stays square whatever the height scale.
        LinearLayout.LayoutParams bgLp = new LinearLayout.LayoutParams((int)(128 * widthScale), (int)(128 * widthScale));
        bgLp.rightMargin = (int)(12 * widthScale);
        ivBackground.setLayoutParams(bgLp);
        
        
        ImageView campaignIcon = new ImageView(context);
        FrameLayout.LayoutParams campaignIconLp = new FrameLayout.LayoutParams((int)(128 * widthScale), (int)(128 * widthScale));
        campaignIcon.setLayoutParams(campaignIconLp);
        campaignIcon.setId(1);

        ivBackground.addView(campaignIcon);
        
        ImageView playIcon = new ImageView(context);
        FrameLayout.LayoutParams playIconLp = new FrameLayout.LayoutParams((int)(74 * widthScale), (int)(74 * widthScale));
        // Centered at 74 units and added after the icon, so it draws on top of it.
        playIconLp.gravity = Gravity.CENTER;
        playIcon.setLayoutParams(playIconLp);
        playIcon.setId(2);
        ivBackground.addView(playIcon);
        
        parentLayout.addView(ivBackground);
        
      
        LinearLayout contentsLayout = new LinearLayout(context);
        // Width 0 with weight 1 lets this column take whatever width is left between the icon and
        // the reward column.
        contentsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f));
        contentsLayout.setOrientation(LinearLayout.VERTICAL); 
        contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentsLayout.setId(3);
        
        TextView titleTv = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = (int)(8 * heightScale);
        titleTv.setLayoutParams(titleLp);
        titleTv.setId(4);
        titleTv.setSingleLine();
        // A 0.9 horizontal text scale narrows the glyphs so more of a single-line title fits
        // before ellipsizing.
        titleTv.setTextScaleX(0.9f);
        contentsLayout.addView(titleTv);
        
        TextView conditionTv = new TextView(context);
        conditionTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        conditionTv.setId(5);
        conditionTv.setTextScaleX(0.9f);
        conditionTv.setSingleLine();
        
        contentsLayout.addView(conditionTv);
      
        parentLayout.addView(contentsLayout);
        
        LinearLayout rewardLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rewardLp = new LinearLayout.LayoutParams((int)(142 * widthScale), LayoutParams.WRAP_CONTENT);
        rewardLp.leftMargin = (int)(12 * widthScale);
        rewardLp.rightMargin = (int)(26 * widthScale);
        rewardLayout.setLayoutParams(rewardLp);
        rewardLayout.setOrientation(LinearLayout.VERTICAL); 
        rewardLayout.setGravity(Gravity.CENTER_VERTICAL);
        rewardLayout.setId(6);
        
        TextView rewardTv = new TextView(context);
        // Both dimensions use widthScale: 142 × 64 units.
        rewardTv.setLayoutParams(new LinearLayout.LayoutParams((int)(142 * widthScale), (int)(64 * widthScale)));
        rewardTv.setId(7);
        rewardTv.setGravity(Gravity.CENTER);

        rewardLayout.addView(rewardTv);
      
        parentLayout.addView(rewardLayout);
        
        rootLayout.addView(parentLayout);
        
        ImageView borderLayout = new ImageView(context);
        // Unscaled: always 2 px tall.
        borderLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
        borderLayout.setBackgroundColor(Color.parseColor("#cbcbcb"));
        rootLayout.addView(borderLayout);
        this.addView(rootLayout);
        
        LinearLayout dimRootLayout = new LinearLayout(context);
        // Reuses rootLp, so it matches the root's size. Being added after the root, it covers the
        // root when made visible.
        dimRootLayout.setLayoutParams(rootLp);
        dimRootLayout.setId(8);
        dimRootLayout.setVisibility(View.GONE);
        this.addView(dimRootLayout);
        
        ImageView borderLayout2 = new ImageView(context);
        // Unscaled 1 px wide, 160 scaled high and aligned right. It is added last, so it is drawn
        // over both the root and the dim overlay.
        FrameLayout.LayoutParams borderLp2 = new FrameLayout.LayoutParams(1, (int) (160 * heightScale));
        borderLp2.gravity = Gravity.RIGHT;
        borderLayout2.setLayoutParams(borderLp2);
        borderLayout2.setBackgroundColor(Color.parseColor("#cbcbcb"));
        
        this.addView(borderLayout2);

	}
	
}
