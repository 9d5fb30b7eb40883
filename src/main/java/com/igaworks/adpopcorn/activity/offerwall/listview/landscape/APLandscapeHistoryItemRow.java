/*
 * Builds one landscape history row as a FrameLayout. A vertical root holds a horizontal content
 * line and a 2-pixel grey rule, with a 1-pixel grey line at the right edge. The content line has a
 * weighted column of title, date and reward text views on the left and a fixed-size status box on
 * the right. The constructor sets only layout and ids; APLandscapeHistoryAdapter finds the views
 * through the public id constants and applies text, sizes, colors and backgrounds. Every size is a
 * design unit multiplied by the width or height scale from APDisplayUtils.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCampaignHistoryListModel;

public class APLandscapeHistoryItemRow extends FrameLayout {

    /**
     * These ids are unique only within one row, and findViewById on the row resolves each of them.
     * The adapter looks views up by these same constants, so changing a value here changes which
     * view it binds.
     */
    public static final int ITEM_ROOT = 0;
    public static final int ITEM_PARENT = 1;
    public static final int ITEM_TITLE = 2;
    public static final int ITEM_PARTICIPATE_DATE = 3;
    public static final int ITEM_EARN_REWARD = 4;
    public static final int ITEM_STATUS = 5;

    /**
     * Field initializers run after super(context) returns, so both scales are ready when the
     * constructor body uses them.
     */
    private double widthScale = APDisplayUtils.getWidthScale();
    private double heightScale = APDisplayUtils.getHeightScale();

    /**
     * Static factory: builds the row and gives it AbsListView parameters that fill the list's
     * width and height, the type a ListView child carries.
     */
    public static APLandscapeHistoryItemRow MakeItemListView(Context context, APCampaignHistoryListModel historyListModel, APLanguage apLanguage) {
        APLandscapeHistoryItemRow mRowView = new APLandscapeHistoryItemRow(context, historyListModel, apLanguage);
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        mRowView.setLayoutParams(mParams);
        return mRowView;
    }

    @SuppressWarnings("deprecation")
    public APLandscapeHistoryItemRow(Context context, APCampaignHistoryListModel historyListModel, APLanguage apLanguage) {
        super(context);

        /**layout**/
        LinearLayout rootLayout = new LinearLayout(context);

        // The root is 640 by 160 units and stacks the 158-unit content line over the 2-pixel rule.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                (int) (640 * widthScale),
                (int) (160 * heightScale));
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout parentLayout = new LinearLayout(context);

        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (158 * heightScale));
        parentLayout.setLayoutParams(parentParams);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // ITEM_ROOT goes on this inner line, not on rootLayout, so the background the adapter sets
        // covers the content and leaves the rule grey.
        parentLayout.setId(ITEM_ROOT);
        parentLayout.setPadding((int) (26 * widthScale), 0, (int) (26 * widthScale), 0);

        /** Contents **/
        LinearLayout contentsLayout = new LinearLayout(context);
        // Weight 1 with a width of 0 gives the text column the width that padding and the status
        // box leave: at scale 1 that is 640 - 52 - 142 - 12 = 434 units.
        LinearLayout.LayoutParams contentsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        contentsLayout.setLayoutParams(contentsParams);
        contentsLayout.setOrientation(LinearLayout.VERTICAL);
        // Centering vertically places the three text lines as one group in the middle of the
        // 158-unit height.
        contentsLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentsLayout.setId(ITEM_PARENT);

        TextView titleTv = new TextView(context);
        LinearLayout.LayoutParams titleTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The title and the date get a 6-unit gap below them; the reward is the last line and gets
        // none.
        titleTvParams.bottomMargin = (int) (6 * heightScale);
        titleTv.setLayoutParams(titleTvParams);
        titleTv.setId(ITEM_TITLE);
        // A single line keeps a long title from pushing the other lines out; the adapter's end
        // ellipsis then trims it.
        titleTv.setSingleLine();

        contentsLayout.addView(titleTv);

        TextView participateDateTv = new TextView(context);
        LinearLayout.LayoutParams participateTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        participateTvParams.bottomMargin = (int) (6 * heightScale);

        participateDateTv.setLayoutParams(participateTvParams);
        participateDateTv.setId(ITEM_PARTICIPATE_DATE);
        participateDateTv.setSingleLine();
        contentsLayout.addView(participateDateTv);

        TextView earnRewardTv = new TextView(context);
        LinearLayout.LayoutParams earnTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        earnRewardTv.setLayoutParams(earnTvParams);
        earnRewardTv.setId(ITEM_EARN_REWARD);
        earnRewardTv.setSingleLine();
        contentsLayout.addView(earnRewardTv);

        parentLayout.addView(contentsLayout);

        TextView statusTv = new TextView(context);
        // The status box is a fixed 142 by 64 units, 12 units to the right of the text column,
        // with its label centered both ways.
        LinearLayout.LayoutParams statusTvParams = new LinearLayout.LayoutParams ((int) (142 * widthScale),(int) (64 * heightScale));
        statusTvParams.leftMargin = (int) (12 * widthScale);
        statusTv.setLayoutParams(statusTvParams);
        statusTv.setId(ITEM_STATUS);
        statusTv.setGravity(Gravity.CENTER);
        statusTv.setPadding(0,0,0,0);

        parentLayout.addView(statusTv);

        rootLayout.addView(parentLayout);

        ImageView borderLayout1 = new ImageView(context);
        // The rule is a raw 2 pixels, not scaled, so it keeps the same thickness at every density.
        LinearLayout.LayoutParams imageParm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
        borderLayout1.setLayoutParams(imageParm1);
        borderLayout1.setBackgroundColor(Color.parseColor("#cbcbcb"));
        rootLayout.addView(borderLayout1);

        addView(rootLayout);

        ImageView borderLayout2 = new ImageView(context);
        // This 1-pixel line has the root's 160-unit height and is placed by gravity at the row's
        // right edge. It is added last, so it is drawn over the root.
        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(1, (int) (160 * heightScale));
        borderParams.gravity = Gravity.RIGHT;
        borderLayout2.setLayoutParams(borderParams);
        borderLayout2.setBackgroundColor(Color.parseColor("#cbcbcb"));
        addView(borderLayout2);
    }
}
