/*
 * Binds coupon list models to landscape rows that show a coupon number line and an item name in a
 * bordered label. Rows come from APLandscapeCouponItemRow, and getView reads the two TextViews
 * with ids 0 and 1 from them, restyling and refilling both on every bind. setList only swaps the
 * backing list and does not notify observers, so the caller must refresh the list view itself.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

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

public class APLandscapeCouponAdapter extends BaseAdapter
{
    /**
     * May be null, in which case getCount reports 0.
     */
    private List<APCouponListModel> data;
    private Context context;
    private APLanguage apLanguage;
    private String textThemeColor;
    private String rewardThemeColor;
    private double heightScale;
    private GradientDrawable rewardBorder;
    /**
     * Shared across rows: these hold only the most recent getView call's values and are
     * overwritten before each use.
     */
    private String couponCode;
    private String couponItemName;
    
    public APLandscapeCouponAdapter(Context context, List<APCouponListModel> data, APLanguage apLanguage)
    {
    	this.context = context;
        this.data = data;
        this.apLanguage = apLanguage;
        heightScale = APDisplayUtils.getHeightScale();
        
        // Custom colors become eight-digit "#AARRGGBB" strings; for example, 0xff112233 becomes
        // "#ff112233". Otherwise the built-in defaults are used.
        if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME)
            textThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
        else
            textThemeColor = "#ff262626";

        if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME)
            rewardThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
        else
            rewardThemeColor = "#ffeb4f23";
        
        rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
        rewardBorder.setShape(GradientDrawable.RECTANGLE);
        rewardBorder.setCornerRadius(5);
        rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Built once. getView hands each row a copy made from its constant state.
        rewardBorder.setStroke(2, Color.parseColor(rewardThemeColor));
    }

    public void setList(List<APCouponListModel> data){
    	this.data = data;
    }
    
    @Override
    public int getCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		APCouponItemViewHolder couponListVH;
		// The model is passed to MakeItemListView only when a new row is built. Reused rows get
		// their text solely from the setText calls below.
		APCouponListModel _item = data.get(position);

		couponCode = _item.getCouponCode();
		couponItemName = _item.getItemName();
		
		if (v == null) {

			couponListVH = new APCouponItemViewHolder();
			v = APLandscapeCouponItemRow.MakeItemListView(context, _item, apLanguage);

			couponListVH.couponNumberView = (TextView) v.findViewById(0);
			couponListVH.itemNameView = (TextView) v.findViewById(1);

			couponListVH.cached_view = v;
			couponListVH.position = position;

			v.setTag(couponListVH);

		} else {

			couponListVH = (APCouponItemViewHolder) v.getTag();

		}

		// 쿠폰번호
		couponListVH.couponNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * heightScale));
		// Size is 32 × heightScale px, truncated, so a scale of 1.25 gives 40 px. The text is the
		// localized prefix followed directly by the code.
		couponListVH.couponNumberView.setTextColor(Color.parseColor(textThemeColor));
		couponListVH.couponNumberView.setPaintFlags(couponListVH.couponNumberView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		couponListVH.couponNumberView.setText(apLanguage.couponNumber + couponCode);
		
		// 아이템이름
		couponListVH.itemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * heightScale));
		// Set at 24 scaled px in the reward theme color, so it matches the stroke of its border.
		couponListVH.itemNameView.setTextColor(Color.parseColor(rewardThemeColor));
		couponListVH.itemNameView.setPaintFlags(couponListVH.couponNumberView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		couponListVH.itemNameView.setText(couponItemName);

		// Every row's item name gets its own copy of the border drawable.
		couponListVH.itemNameView.setBackgroundDrawable(rewardBorder.getConstantState().newDrawable());

		return v;
	}
    	  	
}
