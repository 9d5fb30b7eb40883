/*
 * Adapter for the landscape campaign history list. For each position it takes an
 * APCampaignHistoryListModel, builds or reuses an APLandscapeHistoryItemRow, and fills in its
 * title, date, reward and status. The constructor resolves the theme colors from AdPOPcornStyler
 * once and builds two bordered backgrounds, so theme changes made after construction do not reach
 * an existing adapter. getView caches the row's child views in an APHistoryItemViewHolder, found
 * through the row's id constants and stored as the view tag. It then rebinds every field through
 * makeTextView, which applies the text, scaled size, color, typeface, single-line mode and
 * optional fake bold.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

@SuppressWarnings("deprecation")
public class APLandscapeHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<APCampaignHistoryListModel> data;
    private APLanguage apLanguage;
    /**
     * Theme colors are kept as "#AARRGGBB" strings and parsed with Color.parseColor again on every
     * bind.
     */
    private String textThemeColor, rewardThemeColor;
    private GradientDrawable completeBorder, waitBorder;
    /**
     * The height scale is read once in the constructor and multiplies every text size in
     * makeTextView.
     */
    private double heightScale;

    public APLandscapeHistoryAdapter(Context _context, List<APCampaignHistoryListModel> _data, APLanguage _apLanguage) {
        context = _context;
        data = _data;
        apLanguage = _apLanguage;

        // Any text color other than the default sentinel is used as given; the default maps to the
        // fixed dark grey in the else branch.
        if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
            // %08x prints a negative int as its unsigned bits, so the opaque color 0xff262626
            // becomes "#ff262626" with its alpha kept. Zero padding keeps eight digits for low
            // alpha, so 0x00ffffff becomes "#00ffffff".
            textThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
        } else {
            textThemeColor = "#ff262626";
        }

        // The reward color follows the same rule, with a fixed orange-red as the default.
        if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
            rewardThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
        } else {
            rewardThemeColor = "#ffeb4f23";
        }

        // Both gradient ends are opaque white, so the fill is solid. The
        // radius and stroke are raw pixels and are not scaled.
        completeBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        completeBorder.setShape(GradientDrawable.RECTANGLE); // 사각형
        completeBorder.setCornerRadius(5);
        completeBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        completeBorder.setStroke(2, Color.parseColor("#939394"));

        // This drawable matches completeBorder except for its blue stroke, which pairs with the
        // blue status text. Each drawable is one instance, set on every status view bound with
        // that state.
        waitBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        waitBorder.setShape(GradientDrawable.RECTANGLE); // 사각형
        waitBorder.setCornerRadius(5);
        waitBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        waitBorder.setStroke(2, Color.parseColor("#007aff"));

        heightScale = APDisplayUtils.getHeightScale();
    }

    /**
     * Only the reference is swapped. getCount reports the new size, and rows are rebound once
     * notifyDataSetChanged is called.
     */
    public void setList(List<APCampaignHistoryListModel> _data) {
        this.data = _data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which indexes data without a check, is not
        // reached for it.
        return (null == data) ? 0 : data.size();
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
    public View getView(final int position, View v, ViewGroup viewGroup) {
        APHistoryItemViewHolder historyListVH;

        // The position must lie in 0..getCount()-1, and each entry must be non-null, because the
        // getters are called on it directly.
        APCampaignHistoryListModel campaignHistoryInfo = data.get(position);

        String campaginTitle = campaignHistoryInfo.getCampaginTitle();
        String participationTime = campaignHistoryInfo.getParticipationTime();
        String rewardItem = campaignHistoryInfo.getRewardItem();
        String campaginStatus = campaignHistoryInfo.getCampaginStatus();

        /** ViewHolder **/
        if (v == null) {
            historyListVH = new APHistoryItemViewHolder();
            v = APLandscapeHistoryItemRow.MakeItemListView(context, campaignHistoryInfo, apLanguage);
            historyListVH.rootLayout = (LinearLayout) v.findViewById(APLandscapeHistoryItemRow.ITEM_ROOT);
            historyListVH.titleTv = (TextView) v.findViewById(APLandscapeHistoryItemRow.ITEM_TITLE);
            historyListVH.participateDateTv = (TextView) v.findViewById(APLandscapeHistoryItemRow.ITEM_PARTICIPATE_DATE);
            historyListVH.earnRewardTv = (TextView) v.findViewById(APLandscapeHistoryItemRow.ITEM_EARN_REWARD);
            historyListVH.statusTv = (TextView) v.findViewById(APLandscapeHistoryItemRow.ITEM_STATUS);
            historyListVH.cached_view = v;
            historyListVH.position = position;
            v.setTag(historyListVH);
        } else {
            historyListVH = (APHistoryItemViewHolder) v.getTag();
        }

        // The background is set on every bind, so a reused row is always white.
        historyListVH.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // The title is 32 units, bold, on one line and cut with an ellipsis at the end; a null
        // typeface falls back to Typeface.DEFAULT.
        makeTextView(historyListVH.titleTv, campaginTitle, 32, Color.parseColor(textThemeColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

        // status "1" means participated but reward not yet sent
        boolean campaignRewardComplete = false;
        // The status is compared as a string, and any value other than "1", empty included, counts
        // as complete. campaginStatus must be non-null, or equals throws a NullPointerException.
        if (campaginStatus.equals("1")) {
            campaignRewardComplete = false;
        } else {
            campaignRewardComplete = true;
        }

        // The date and reward lines are bound the same way in both branches. Only the status
        // differs: grey send_reward_complete text on the grey-stroked box, or blue
        // participate_complete text on the blue box.
        if (campaignRewardComplete) {
            makeTextView(historyListVH.participateDateTv, participationTime, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);
            // The reward gets a "+ " prefix, so a rewardItem of "100" shows as "+ 100".
            makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26, Color.parseColor(rewardThemeColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

            makeTextView(historyListVH.statusTv, apLanguage.send_reward_complete, 26, Color.parseColor("#939394"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
            historyListVH.statusTv.setBackgroundDrawable(completeBorder);
        } else {
            makeTextView(historyListVH.participateDateTv, participationTime, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);
            makeTextView(historyListVH.earnRewardTv, "+ " + rewardItem, 26, Color.parseColor(rewardThemeColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

            makeTextView(historyListVH.statusTv, apLanguage.participate_complete, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
            historyListVH.statusTv.setBackgroundDrawable(waitBorder);
        }

        return v;
    }

    /**
     * The size is in design units and becomes int(size * heightScale) pixels, so 26 at a scale of
     * 1.2 gives 31 px.
     */
    private void makeTextView(TextView textView, String text, int size, int color, Typeface tf, int style, boolean isSingleLine, TextUtils.TruncateAt ellipsize, boolean bold) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * heightScale));
        textView.setTextColor(color);

        if (tf == null) {
            textView.setTypeface(Typeface.DEFAULT, style);
        } else {
            textView.setTypeface(tf, style);
        }

        textView.setSingleLine(isSingleLine);
        textView.setEllipsize(ellipsize);

        // The fake-bold flag is only ORed on and never cleared, so passing false leaves any
        // earlier bold in place. Here each view always gets the same bold value, so recycled rows
        // stay consistent.
        if (bold) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }
    }
}
