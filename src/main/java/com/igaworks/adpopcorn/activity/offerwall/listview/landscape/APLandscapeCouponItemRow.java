/*
 * Builds one landscape coupon row as a FrameLayout. Inside is a white vertical panel that holds a
 * horizontal line of two text views with a thin grey rule under it, and a 1-pixel grey line is
 * pinned to the row's right edge. Every size is a design unit multiplied by the width or height
 * scale read from APDisplayUtils. MakeItemListView builds the row and gives it list-item layout
 * parameters so an adapter can return it. The constructor sets no text on either text view; it
 * only gives them ids 0 and 1.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;

public class APLandscapeCouponItemRow extends FrameLayout {
    /**
     * Static factory: builds the row, then gives it AbsListView parameters, the type a ListView
     * child carries, so it fills the list's width and height.
     */
    public static APLandscapeCouponItemRow MakeItemListView(Context context, APCouponListModel couponInfo, APLanguage apLanguage) {
        APLandscapeCouponItemRow mRowView = new APLandscapeCouponItemRow(context, couponInfo, apLanguage);
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        mRowView.setLayoutParams(mParams);
        return mRowView;

    }

    @SuppressWarnings("deprecation")
    public APLandscapeCouponItemRow(Context context, APCouponListModel couponInfo, APLanguage apLanguage) {
        super(context);

        // Both scales are read once; every design size below is multiplied by one of them, so with
        // a widthScale of 1.5 the 640-unit panel is 960 px wide.
        double widthScale = APDisplayUtils.getWidthScale();
        double heightScale = APDisplayUtils.getHeightScale();

        /**layout**/
        LinearLayout couponListLayout = new LinearLayout(context);
        // The panel is 640 by 102 units and stacks the 100-unit item line and the 2-pixel rule
        // added below.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams((int) (640 * widthScale), (int) (102 * heightScale));
        couponListLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponListLayout.setOrientation(LinearLayout.VERTICAL);
        couponListLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        couponListLayout.setLayoutParams(listParams);

        LinearLayout couponItemLayout = new LinearLayout(context);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (100 * heightScale));
        couponItemLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        couponItemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        couponItemLayout.setLayoutParams(itemParams);
        // Each side gets 26 units of horizontal padding and there is no vertical padding, so the
        // full 100-unit height is left for content.
        couponItemLayout.setPadding((int) (26 * widthScale),0 , (int) (26 * widthScale),0);

        /** Contents **/
        TextView couponNumberView = new TextView(context);
        // A width of 0 with weight 1 makes the number view take whatever width the fixed 142-unit
        // name view leaves.
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        couponNumberView.setLayoutParams(numberParams);
        couponNumberView.setGravity(Gravity.CENTER_VERTICAL);
        // Ids 0 and 1 let findViewById on this row find these two views; they are unique only
        // inside this row.
        couponNumberView.setId(0);

        TextView itemNameView = new TextView(context);
        // The name view is a fixed 142 by 64 unit box. Its text size is cast to int before it is
        // given in pixels, so a heightScale of 0.75 gives 19 px rather than 19.5.
        LinearLayout.LayoutParams itemNameParams = new LinearLayout.LayoutParams((int) (142 * widthScale),(int) (64 * heightScale));
        itemNameView.setLayoutParams(itemNameParams);
        itemNameView.setTextColor(Color.parseColor("#ea3a08"));
        itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26 * heightScale));
        itemNameView.setGravity(Gravity.CENTER);
        itemNameView.setId(1);

        couponItemLayout.addView(couponNumberView);
        couponItemLayout.addView(itemNameView);

        couponListLayout.addView(couponItemLayout);

        ImageView border1 = new ImageView(context);
        // The height is a raw 2 pixels, not scaled, so the rule stays 2 px thick at every density.
        LinearLayout.LayoutParams imageParm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
        border1.setLayoutParams(imageParm1);
        border1.setBackgroundColor(Color.parseColor("#cbcbcb"));
        couponListLayout.addView(border1);

        addView(couponListLayout);

        ImageView borderLayout2 = new ImageView(context);
        // This 1-pixel-wide, 160-unit-tall line is placed by FrameLayout gravity at the row's
        // right edge. It is added after the panel, so it is drawn over it.
        FrameLayout.LayoutParams borderParams = new FrameLayout.LayoutParams(1, (int) (160 * heightScale));
        borderParams.gravity = Gravity.RIGHT;
        borderLayout2.setLayoutParams(borderParams);
        borderLayout2.setBackgroundColor(Color.parseColor("#cbcbcb"));
        addView(borderLayout2);
    }
}
