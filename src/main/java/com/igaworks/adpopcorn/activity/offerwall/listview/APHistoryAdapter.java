/*
 * Adapts campaign participation history to rows built by APHistoryItemRow, showing each campaign's
 * title, participation time, reward and a status box. getView builds or recycles a row and caches
 * its views in a view holder. It then rebinds every text view through makeTextView, since a
 * recycled row still holds another entry's text and styling. The status string chooses between two
 * label texts, colors and border drawables, while the title, date and reward are bound the same
 * way in both cases. Theme colors, borders and the height scale are all fixed once in the
 * constructor.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offerwall.listview.viewholder.APHistoryItemViewHolder;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCampaignHistoryListModel;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;

public class APHistoryAdapter extends BaseAdapter {
    
    private Context context;
    private List<APCampaignHistoryListModel> data;
    private APLanguage apLanguage;
    private GradientDrawable waitBorder;
    private GradientDrawable completeBorder;
    /**
     * Read once in the constructor; makeTextView multiplies every text size it binds by this
     * value.
     */
    private double heightScale;

    private String textThemeColor;
	private String rewardThemeColor;
    
    
    public APHistoryAdapter(Context context,List<APCampaignHistoryListModel> data,APLanguage apLanguage){
        this.context = context;
        this.data = data;
        this.apLanguage = apLanguage;
        
		// A non-default color int is printed as eight hex digits of its bits, so an opaque
		// 0xff262626 formats as "#ff262626", the same form as the fallback strings.
		if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// Eight hex digits with leading zeros kept, so 0x0f3366cc becomes "#0f3366cc".
			// Color.parseColor accepts only 6 or 8 hex digits.
			this.textThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			this.textThemeColor = "#ff262626";
		}

		if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			this.rewardThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			this.rewardThemeColor = "#ffeb4f23";
		}
        
        // Both stops are opaque white. The two drawables differ only in
        // stroke color: grey for complete and blue for waiting. Each instance is shared by every
        // row that uses it.
        this.completeBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
                Color.WHITE,Color.WHITE});
        this.completeBorder.setShape(GradientDrawable.RECTANGLE);
        this.completeBorder.setCornerRadius(5.0f);
        this.completeBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.completeBorder.setStroke(2, Color.parseColor("#939394"));
        
        this.waitBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {
                Color.WHITE,Color.WHITE});
        this.waitBorder.setShape(GradientDrawable.RECTANGLE);
        this.waitBorder.setCornerRadius(5.0f);
        this.waitBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.waitBorder.setStroke(2, Color.parseColor("#007aff"));
        
        // makeTextView reads this scale, and the constructor sets it before any getView call can
        // happen.
        this.heightScale = APDisplayUtils.getHeightScale();
    }
    
    /**
     * Only the list is swapped; the caller must notify the list view so rows and count are read
     * again.
     */
    public void setList(List<APCampaignHistoryListModel> data){
        this.data = data;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row before a list is set.
        return (null == data) ? 0 : data.size();
    }
    
    @Override
    public Object getItem(int position) {
        // No item objects or ids are provided; getView reads each entry straight from the list.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        // position must be below data.size(), so the list set last and the count the view holds
        // must match, or get throws.
        final APCampaignHistoryListModel campaignHistoryInfo = this.data.get(position);
        final String campaginTitle = campaignHistoryInfo.getCampaginTitle();
        final String participationTime = campaignHistoryInfo.getParticipationTime();
        final String rewardItem = campaignHistoryInfo.getRewardItem();
        final String campaginStatus = campaignHistoryInfo.getCampaginStatus();
        
        boolean campaignRewardComplete;
        
        APHistoryItemViewHolder historyListVH;
        
        if(v == null){
            historyListVH = new APHistoryItemViewHolder();
            v = APHistoryItemRow.MakeItemListView(context, campaignHistoryInfo, this.apLanguage);
            
            // Id 0 is the horizontal strip inside APHistoryItemRow, not its outer root, and ids 2
            // to 5 are the four text views. Id 1, the text column, is not looked up.
            historyListVH.rootLayout = (LinearLayout) v.findViewById(0);
            /*Child Layout*/
            historyListVH.titleTv = (TextView) v.findViewById(2);
            historyListVH.participateDateTv = (TextView) v.findViewById(3);
            historyListVH.earnRewardTv = (TextView) v.findViewById(4);
            historyListVH.statusTv = (TextView) v.findViewById(5);
            
            historyListVH.cached_view = v;
            historyListVH.position = position;
            v.setTag(historyListVH);
            
        }else{
            historyListVH = (APHistoryItemViewHolder) v.getTag();
        }
        
        // White is set on every bind, so a reused row never keeps another background.
        historyListVH.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        
        /*Title*/
        this.makeTextView(historyListVH.titleTv,
                campaginTitle,
                32,
                Color.parseColor(this.textThemeColor),
                null,
                Typeface.NORMAL,
                true,
                TruncateAt.END,
                true);
        
        // status "1" means the reward has not been sent yet
        campaignRewardComplete = campaginStatus.equals("1") ? false : true;
        // The flag is true for every status other than "1", the empty string included. A null
        // status makes equals throw before this branch.
        if(campaignRewardComplete){
            /*participation date*/
            this.makeTextView(historyListVH.participateDateTv,
                    participationTime,
                    24,
                    Color.parseColor("#222c23"),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    false);

            /*Earns rewards*/
            this.makeTextView(historyListVH.earnRewardTv,
                    "+ " + rewardItem,
                    26,
                    Color.parseColor(this.rewardThemeColor),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    true);

            /*status */
            this.makeTextView(historyListVH.statusTv,
                    this.apLanguage.send_reward_complete,
                    26,
                    Color.parseColor("#939394"),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    true);
            
            // Complete rows pair the send_reward_complete text with completeBorder, whose stroke
            // uses the same color as that text.
            historyListVH.statusTv.setBackgroundDrawable(completeBorder);

        }else{
            /*participation date*/
            this.makeTextView(historyListVH.participateDateTv,
                    participationTime,
                    24,
                    Color.parseColor("#222c23"),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    false);

            /*Earns rewards*/
            this.makeTextView(historyListVH.earnRewardTv,
                    "+ " + rewardItem,
                    26,
                    Color.parseColor(this.rewardThemeColor),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    true);

            /*status*/
            this.makeTextView(historyListVH.statusTv,
                    this.apLanguage.participate_complete,
                    26,
                    Color.parseColor("#007aff"),
                    null,
                    Typeface.NORMAL,
                    true,
                    TruncateAt.END,
                    true);

            // Waiting rows pair the participate_complete text with waitBorder, whose stroke
            // matches the text color.
            historyListVH.statusTv.setBackgroundDrawable(waitBorder);

        }
        return v;
    }

    /**
     * Applies text, scaled pixel size, color, typeface, line mode and ellipsis in one call, so
     * every bind resets the same properties. Size is in design units, so 26 at heightScale 1.5
     * gives (int)39 px.
     */
    private void makeTextView(TextView textView,
            String text,
            int size,
            int color,
            Typeface tf,
            int style,
            boolean isSingleLine,
            TruncateAt ellipsize,
            boolean bold){
        
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size*this.heightScale));
        textView.setTextColor(color);
        // A null typeface falls back to Typeface.DEFAULT with the requested style, and every
        // caller here passes null.
        if(null == tf){
            textView.setTypeface(Typeface.DEFAULT, style);
        }else{
            textView.setTypeface(tf,style);
        }
        textView.setSingleLine(isSingleLine);
        textView.setEllipsize(ellipsize);
        // Bold only ORs in the fake-bold flag and keeps the other paint flags; false leaves the
        // flags as they already are.
        if(bold){
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
    }
}
