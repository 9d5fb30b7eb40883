/*
 * Builds a coupon list row in code: a white 102-unit container holding a 100-unit horizontal strip
 * with a 2 px divider beneath it. The strip has a weighted coupon-number view and a fixed-size
 * item-name box, with ids 0 and 1 so APCouponAdapter can find them. Sizes are design units times
 * the APDisplayUtils scales, truncated to int. The row sets only layout and default styling, and
 * the adapter supplies text and the final styling.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;

public class APCouponItemRow extends LinearLayout {
    
    
    public APCouponItemRow(Context context,APCouponListModel couponInfo,APLanguage apLanguage) {
        super(context);
        
        // The context must be an Activity, or the cast throws ClassCastException. The scales are
        // read after initScale and kept as locals, since nothing after construction uses them.
        APDisplayUtils.initScale((Activity)context);
        final double widthScale = APDisplayUtils.getWidthScale();
        final double heightScale = APDisplayUtils.getHeightScale();
        
        /*Parent level*/
        final LinearLayout couponListLayout = new LinearLayout(context);
        // The 100-unit strip plus the 2 px divider fill the 102-unit container exactly at scale
        // 1.0. At 1.5 the container is 153 px and the strip 150, leaving 1 px.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (102*heightScale));
        couponListLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponListLayout.setOrientation(LinearLayout.VERTICAL);
        couponListLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        couponListLayout.setLayoutParams(listParams);
        
        /*Child level*/
        LinearLayout couponItemLayout = new LinearLayout(context);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (100*heightScale));
        couponItemLayout.setGravity(Gravity.CENTER_VERTICAL);
        couponItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        couponItemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        couponItemLayout.setLayoutParams(itemParams);
        couponItemLayout.setPadding((int) (26*widthScale), 0, (int) (26*widthScale), 0);
        
        final TextView couponNumberView = new TextView(context);
        // Zero width with weight 1 gives the number view all width left after the padding and the
        // 142-unit item-name box, so that box keeps its fixed size however long the code is.
        LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.f);
        couponNumberView.setLayoutParams(numberParams);
        couponNumberView.setGravity(Gravity.CENTER_VERTICAL);
        couponNumberView.setId(0);
        
        final TextView itemNameView = new TextView(context);
        LinearLayout.LayoutParams itemNameParams = new LinearLayout.LayoutParams(
                (int) (142*widthScale),
                (int) (64*heightScale));
        itemNameView.setLayoutParams(itemNameParams);
        // These color and size defaults last only until APCouponAdapter binds the row, which sets
        // its own size and theme color on every bind.
        itemNameView.setTextColor(Color.parseColor("#ea3a08"));
        itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26*heightScale));
        itemNameView.setGravity(Gravity.CENTER);
        itemNameView.setId(1);
        
        couponItemLayout.addView(couponNumberView);
        couponItemLayout.addView(itemNameView);
        couponListLayout.addView(couponItemLayout);
        
        /*Border*/
        ImageView border1 = new ImageView(context);
        // LayoutParams here resolves to LinearLayout.LayoutParams through the inherited nested
        // class. The divider stays 2 raw pixels at any scale.
        border1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,2));
        border1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        couponListLayout.addView(border1);
        
        this.addView(couponListLayout);
        
        
    }
    
    /**
     * ListView children need AbsListView.LayoutParams, so this replaces the row's params. The
     * visible height comes from the fixed 102-unit container inside.
     */
    public static APCouponItemRow MakeItemListView(Context context,APCouponListModel couponInfo,APLanguage apLanguage){
        APCouponItemRow mRowView = new APCouponItemRow(context,couponInfo,apLanguage);
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        
        mRowView.setLayoutParams(mParams);
        return mRowView;
    }
}
