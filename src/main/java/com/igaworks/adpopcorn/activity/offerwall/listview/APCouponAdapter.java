/*
 * Adapts a list of coupon models to rows built by APCouponItemRow. Each row shows the coupon's
 * code after a localized label and its item name in a bordered box. Theme colors and the border
 * drawable are fixed in the constructor from AdPOPcornStyler.themeStyle, so a theme change needs a
 * new adapter. getView builds a row and caches its two text views in a view holder on first use.
 * It then rebinds text, size, color and background on every call, since a recycled row still
 * carries the previous coupon's values.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offerwall.listview.viewholder.APCouponItemViewHolder;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;

public class APCouponAdapter extends BaseAdapter {
    
    private Context context;
    private List<APCouponListModel> data;
    private APLanguage apLanguage;
    /**
     * These hold the coupon being bound only during a getView call, and each call overwrites them
     * before use.
     */
    private String couponCode;
    private String couponItemName;
    private GradientDrawable rewardBorder;
    private double heightScale;
    
    private String textThemeColor;
	private String rewardThemeColor;
    
    public APCouponAdapter(Context context,List<APCouponListModel> data,APLanguage apLanguage){
        this.context = context;
        this.data = data;
        this.apLanguage = apLanguage;
        this.heightScale = APDisplayUtils.getHeightScale();
        
		// A color equal to the default uses the fixed string instead. Any color with alpha 0x80 or
		// more is a negative int and prints as its unsigned bits, so -14277082 becomes
		// "#ff262626".
		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// Eight hex digits with leading zeros kept, so 0x0f3366cc becomes "#0f3366cc".
			// Color.parseColor below accepts only 6 or 8 hex digits.
			this.textThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			this.textThemeColor = "#ff262626";
		}

		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			this.rewardThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			this.rewardThemeColor = "#ffeb4f23";
		}
        
        // Both gradient stops are opaque white, giving a white box with a 2 px stroke in the
        // reward color. Every row's item name gets its own copy of it as
        // background.
        this.rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
                Color.WHITE,Color.WHITE});
        this.rewardBorder.setShape(GradientDrawable.RECTANGLE);
        this.rewardBorder.setCornerRadius(5.0f);
        this.rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.rewardBorder.setStroke(2, Color.parseColor(rewardThemeColor));
    }
    
    /**
     * Only the list is swapped; the caller must notify the list view before rows and count are
     * read again.
     */
    public void setList(List<APCouponListModel> data){
        this.data = data;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and data.get in getView
        // is not reached.
        return (null == data) ? 0 : data.size();
    }
    
    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; getView reads each row's data straight from the
        // list.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // This throws if position is outside the current list, so the list passed to setList and
        // the count the view last saw must agree.
        final APCouponListModel couponInfo = this.data.get(position);
        this.couponCode = couponInfo.getCouponCode();
        this.couponItemName = couponInfo.getItemName();
        
        APCouponItemViewHolder couponListVH;
        
        // On first use the row is built and ids 0 and 1 are looked up, which APCouponItemRow gives
        // to the number and item-name views. Later calls take the holder back from the tag.
        if(v == null){
            couponListVH = new APCouponItemViewHolder();
            v = APCouponItemRow.MakeItemListView(this.context, couponInfo, this.apLanguage);
            
            couponListVH.couponNumberView = (TextView) v.findViewById(0);
            couponListVH.itemNameView = (TextView) v.findViewById(1);
            couponListVH.cached_view = v;
            // Records only the row the view was first built for, and is not updated when the view
            // is reused.
            couponListVH.position = position;
            v.setTag(couponListVH);
            
        }else{
            couponListVH = (APCouponItemViewHolder) v.getTag();
        }
        
        /*Coupon Number*/
        couponListVH.couponNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32*heightScale));
        // The size just set is 32 design units in raw pixels, so heightScale 1.5 gives 48 px.
        // These values override the defaults the row set at construction.
        couponListVH.couponNumberView.setTextColor(Color.parseColor(this.textThemeColor));
        couponListVH.couponNumberView.setPaintFlags(couponListVH.couponNumberView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        // The localized label is prefixed directly, with no separator added before the code.
        couponListVH.couponNumberView.setText(new StringBuilder().append(this.apLanguage.couponNumber).append(this.couponCode).toString());
        
        /*Item name*/
        couponListVH.itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24*heightScale));
        couponListVH.itemNameView.setTextColor(Color.parseColor(this.rewardThemeColor));
        couponListVH.itemNameView.setPaintFlags(couponListVH.couponNumberView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        couponListVH.itemNameView.setText(this.couponItemName);
        // newDrawable makes a fresh instance from the shared constant state, so each view's
        // background keeps its own bounds while the fill and stroke come from rewardBorder.
        couponListVH.itemNameView.setBackgroundDrawable(rewardBorder.getConstantState().newDrawable());
        
        return v;
    }
}
