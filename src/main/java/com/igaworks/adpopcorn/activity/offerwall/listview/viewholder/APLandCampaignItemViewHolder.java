/*
 * Field-only holder for one row made of four parallel view groups, suffixed 1 to 4, each with the
 * same twelve fields. It also has one unsuffixed image and text pair. Nothing links the groups, so
 * calling code picks a group by its suffix.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APLandCampaignItemViewHolder {

    public int position;
    public View cached_view;

    public LinearLayout topLayout;

    /**
     * Group 1. Groups 2 to 4 repeat these twelve fields under their own suffix, so changing one
     * group's fields needs matching changes in the other three to keep them parallel.
     */
    public LinearLayout rootLayout1;
    public LinearLayout parentLayout1;

    public LinearLayout contentsLayout1,rewardLayout1;
    public TextView rewardTv1,conditionTv1,titleTv1, ddayTv1;
    public ImageView campaignIcon1;
    public LinearLayout dimRootLl1;
    public ImageView playIcon1;
    public TextView completeTv1;

    /**
     * Group 2, the same twelve fields as group 1.
     */
    public LinearLayout rootLayout2;
    public LinearLayout parentLayout2;

    public LinearLayout contentsLayout2,rewardLayout2;
    public TextView rewardTv2,conditionTv2,titleTv2, ddayTv2;
    public ImageView campaignIcon2;
    public LinearLayout dimRootLl2;
    public ImageView playIcon2;
    public TextView completeTv2;

    /**
     * Group 3, the same twelve fields as group 1.
     */
    public LinearLayout rootLayout3;
    public LinearLayout parentLayout3;

    public LinearLayout contentsLayout3,rewardLayout3;
    public TextView rewardTv3,conditionTv3,titleTv3, ddayTv3;
    public ImageView campaignIcon3;
    public LinearLayout dimRootLl3;
    public ImageView playIcon3;
    public TextView completeTv3;

    /**
     * Group 4, the same twelve fields as group 1.
     */
    public LinearLayout rootLayout4;
    public LinearLayout parentLayout4;

    public LinearLayout contentsLayout4,rewardLayout4;
    public TextView rewardTv4,conditionTv4,titleTv4, ddayTv4;
    public ImageView campaignIcon4;
    public LinearLayout dimRootLl4;
    public ImageView playIcon4;
    public TextView completeTv4;

    /**
     * One per holder rather than one per group, so all four groups share this image and text.
     */
    public ImageView specialIv;
    public TextView specialRewardTv;
}
