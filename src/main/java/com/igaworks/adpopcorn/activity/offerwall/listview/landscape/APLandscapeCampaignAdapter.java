/*
 * Binds offerwall campaign models to landscape grid cells. The constructor turns three theme
 * colors into "#AARRGGBB" strings and builds two bordered drawables. For each position, getView
 * builds a cell from APLandscapeCampaignItemRow or reuses one, then reads completion and
 * participation flags from SharedPreferences keyed by the campaign key. It then fills the title,
 * condition line, reward label, play icon and icon image, using makeTextView for shared text
 * styling and getRewardCondition to pull a field out of the model's JSON dialog string. Every
 * returned view is tracked weakly so recycle can walk them; recycle nulls that list, so it belongs
 * after the last getView call.
 */
package com.igaworks.adpopcorn.activity.offerwall.listview.landscape;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offerwall.APResourceManager;
import com.igaworks.adpopcorn.activity.offerwall.listview.viewholder.APCampaignItemViewHolder;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APImageDownloader;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Landscape offerwall adapter. Each cell comes from APLandscapeCampaignItemRow in grid mode.
 * Colors, borders and scales are fixed once in the constructor; each cell's reward text gets its
 * own copy of a border.
 */
public class APLandscapeCampaignAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0; getView indexes it directly, so positions
     * must stay below getCount.
     */
    private List<APOfferwallCampaignModel> data;
    private Context context;
    private APLanguage apLanguage;
    /**
     * Stored as color strings and parsed with Color.parseColor at each use.
     */
    private String rewardThemeColor;
    private String rewardCheckThemeColor;
    private String textThemeColor;
    private GradientDrawable rewardBorder;
    private GradientDrawable checkBorder;
    /**
     * Read once at construction and held as copies. A later initScale call made while building
     * rows does not change them.
     */
    private double widthScale;
    private double heightScale;
    /**
     * Holds weak references so this list does not keep cells alive. It gains one entry per getView
     * call, including calls that rebind a reused view.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public APLandscapeCampaignAdapter(Context context, int w, List<APOfferwallCampaignModel> data, APLanguage apLanguage) {

        this.context = context;
        this.data = data;
        this.apLanguage = apLanguage;

        // A customised color is formatted as eight hex digits, alpha first. For example,
        // 0xff3366cc becomes "#ff3366cc"; a negative int prints as its two's-complement hex, so
        // the string keeps the eight-digit form that Color.parseColor accepts.
        if (AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
            rewardThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
        } else {
            rewardThemeColor = "#ffeb4f23";
        }
        if (AdPOPcornStyler.themeStyle.rewardCheckThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_CHECK_THEME) {
            rewardCheckThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardCheckThemeColor);
        } else {
            rewardCheckThemeColor = "#ff007aff";
        }
        if (AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
            textThemeColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
        } else {
            textThemeColor = "#ff262626";
        }

        // Both borders are built once; every cell's reward text gets its own copy of one. Each has
        // a 2 px stroke and a corner radius of 5.
        rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        rewardBorder.setShape(GradientDrawable.RECTANGLE);
        rewardBorder.setCornerRadius(5);
        rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rewardBorder.setStroke(2, Color.parseColor(rewardThemeColor));

        checkBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        checkBorder.setShape(GradientDrawable.RECTANGLE);
        checkBorder.setCornerRadius(5);
        checkBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        checkBorder.setStroke(2, Color.parseColor(rewardCheckThemeColor));


        widthScale = APDisplayUtils.getWidthScale();
        heightScale = APDisplayUtils.getHeightScale();

    }

    public int getCount() {

        // A null list counts as empty, so the view asks for no positions.
        return data == null ? 0 : data.size();
    }

    /**
     * No model is exposed through the adapter interface; callers must look up data by position
     * themselves.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        APCampaignItemViewHolder LVHolder;

        APOfferwallCampaignModel model = data.get(position);

        String imageUrl = model.getIconImgUrl();
        String campaignName = model.getTitle();
        String campaignItemRewardInfo = model.getCampaignRewardInfo();
        int badgeTypeCode = model.getCampaignTypeCode();
        String badge;
        String campaignKey = model.getCampaignKey();
        // Yields "" when the dialog JSON is absent, unparsable or lacks the key, so the condition
        // line is cleared rather than left from a previous bind.
        String rewardCondition = getRewardCondition(model.getDialogConstructor());

        // Stays true unless the reward item list exists and has exactly one entry. A null list or
        // a two-entry list keeps it true, which selects the prefixed reward text below.
        boolean disabled = true;

        if (model.getRewardItem() != null) {
            int rewardItemSize = model.getRewardItem().size();
            if (rewardItemSize == 1)
                disabled = false;
        }

        // The ids 10 and 0 through 8 match those set in the APLandscapeCampaignItemRow
        // constructor. The holder is stored as the tag so reused cells skip these lookups.
        if (v == null) {
            LVHolder = new APCampaignItemViewHolder();
            v = APLandscapeCampaignItemRow.MakeItemListView(this.context, true);

            LVHolder.rootLayout = (LinearLayout) v.findViewById(10);
            LVHolder.parentLayout = (LinearLayout) v.findViewById(0);
            LVHolder.campaignIcon = (ImageView) v.findViewById(1);
            LVHolder.playIcon = (ImageView) v.findViewById(2);
            LVHolder.contentsLayout = (LinearLayout) v.findViewById(3);
            LVHolder.titleTv = (TextView) v.findViewById(4);
            LVHolder.conditionTv = (TextView) v.findViewById(5);
            LVHolder.rewardLayout = (LinearLayout) v.findViewById(6);
            LVHolder.rewardTv = (TextView) v.findViewById(7);
            LVHolder.dimRootLayout = (LinearLayout) v.findViewById(8);

            LVHolder.cached_view = v;
            LVHolder.position = position;

            v.setTag(LVHolder);
        } else {
            // A reused cell may have shown another campaign, which is why every view below is
            // reset rather than set only when needed.
            LVHolder = (APCampaignItemViewHolder) v.getTag();
        }

        boolean enableDimLayer = false;

        // Read on every bind. A campaign key flagged true here shows the translucent gray overlay
        // and also suppresses the participation badge further down.
        SharedPreferences dimPref = context.getSharedPreferences("completeFlag", Context.MODE_PRIVATE);
        enableDimLayer = dimPref.getBoolean(campaignKey, false);

        if (enableDimLayer) {
            LVHolder.dimRootLayout.setBackgroundColor(Color.parseColor("#b3d9d9d9"));

            LVHolder.dimRootLayout.setVisibility(View.VISIBLE);
        } else {
            LVHolder.dimRootLayout.setVisibility(View.GONE);
        }

        LVHolder.contentsLayout.setBackgroundColor(Color.TRANSPARENT);
        LVHolder.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // Base sizes are in design units. makeTextView scales them by heightScale, so 32 at a
        // scale of 1.5 gives 48 px.
        makeTextView(LVHolder.titleTv, campaignName, 32, 0, Color.parseColor(textThemeColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
        makeTextView(LVHolder.conditionTv, rewardCondition, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

        boolean participateFlag = false;
        badge = "";

        // Only type code 16 shows the play bitmap over the icon. Every other code hides it so a
        // reused cell does not keep it.
        if (badgeTypeCode == 16) {
            LVHolder.playIcon.setVisibility(View.VISIBLE);
            LVHolder.playIcon.setImageBitmap(APResourceManager.getBitmapResource(context, "igaworks/adpopcorn/res/ic_play.png"));
        } else {
            LVHolder.playIcon.setVisibility(View.GONE);
        }

        // Only codes 7, 9, 4 and 3 consult the participation flag. Codes 7 and 9 pick
        // install_check and codes 3 and 4 pick participate_check; any other code leaves the badge
        // empty and participateFlag false.
        if (badgeTypeCode == 7 || badgeTypeCode == 9) {
            SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
            participateFlag = localPref.getBoolean(campaignKey, false);
            if (participateFlag)
                badge = apLanguage.install_check;

        } else if (badgeTypeCode == 4) {

            SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
            participateFlag = localPref.getBoolean(campaignKey, false);

            if (participateFlag)
                badge = apLanguage.participate_check;
        } else if (badgeTypeCode == 3) {

            SharedPreferences localPref = context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
            participateFlag = localPref.getBoolean(campaignKey, false);

            if (participateFlag)
                badge = apLanguage.participate_check;
        }

        // The badge is padded with a space on each side and drawn in the check color with a copy
        // of the check border.
        if (participateFlag && !enableDimLayer) {
            makeTextView(LVHolder.rewardTv, " " + badge + " ", 26, 0, Color.parseColor(rewardCheckThemeColor), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);

            LVHolder.rewardTv.setBackgroundDrawable(this.checkBorder.getConstantState().newDrawable());


        } else {

            // Shrinks long labels. A 10-character rewardText gets 20 × scale px, an 8-character
            // one gets 22 × scale, and 7 or fewer keep the 24 set by makeTextView. The scale is
            // read live from APDisplayUtils, not from the heightScale field.
            if (disabled) {
                String rewardText = (apLanguage.rewardInfo1 + campaignItemRewardInfo);
                makeTextView(LVHolder.rewardTv, rewardText, 24, 0, Color.parseColor(rewardThemeColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
                if (rewardText != null && rewardText.length() >= 9) {
                    LVHolder.rewardTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (20 * APDisplayUtils.getHeightScale()));
                } else if (rewardText != null && rewardText.length() > 7) {
                    LVHolder.rewardTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (22 * APDisplayUtils.getHeightScale()));
                }

            } else {
                // Same scheme from a base of 26: 9 or more characters drop to 20 and exactly 8
                // drop to 24.
                makeTextView(LVHolder.rewardTv, campaignItemRewardInfo, 26, 0, Color.parseColor(rewardThemeColor), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
                if (campaignItemRewardInfo != null && campaignItemRewardInfo.length() >= 9) {
                    LVHolder.rewardTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (20 * APDisplayUtils.getHeightScale()));
                } else if (campaignItemRewardInfo != null && campaignItemRewardInfo.length() > 7) {
                    LVHolder.rewardTv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (24 * APDisplayUtils.getHeightScale()));
                }
            }

            // Each bind gets a fresh drawable from the shared constant state, so no two cells
            // share one drawable instance.
            LVHolder.rewardTv.setBackgroundDrawable(this.rewardBorder.getConstantState().newDrawable());
        }


        LVHolder.campaignIcon.setTag(imageUrl);
        // The requested size is 128 scaled by width on both sides, matching the square icon slot
        // built in the row.
        APImageDownloader.download(imageUrl, LVHolder.campaignIcon, (int) (128 * widthScale), (int) (128 * widthScale), false);

        // Appends even when v was reused, so the same view can appear many times in the list.
        mRecycleList.add(new WeakReference<View>(v));

        return v;

    }

    /**
     * Sizes are in pixels: size × heightScale, truncated to int. A maxWidth of 0 leaves the
     * current max width alone, and a null typeface falls back to Typeface.DEFAULT. Bold only ORs
     * in the fake-bold flag and never clears it, so a reused TextView keeps the flag once it has
     * been set.
     */
    private void makeTextView(TextView textView, String text, int size, int maxWidth, int color, Typeface tf, int style, boolean isSingleLine, TextUtils.TruncateAt ellipsize, boolean bold) {

        textView.setText(text);
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (size * heightScale));

        if (maxWidth != 0)
            textView.setMaxWidth(maxWidth);

        textView.setTextColor(color);
        if (tf == null)
            textView.setTypeface(Typeface.DEFAULT, style);
        else
            textView.setTypeface(tf, style);

        textView.setSingleLine(isSingleLine);
        textView.setEllipsize(ellipsize);

        if (bold)
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

    }

    /**
     * Returns "" for null, empty or literal "null" input, for a missing "RewardCondition" key, and
     * for any parse error, after printing its stack trace.
     */
    private String getRewardCondition(String dialogConstructor) {
        String returnStr = "";
        try {
            if (dialogConstructor != null && dialogConstructor.length() > 0 && !dialogConstructor.equalsIgnoreCase("null")) {
                JSONObject jsonObject = new JSONObject(dialogConstructor);

                if (jsonObject.has("RewardCondition")) {
                    return jsonObject.getString("RewardCondition");
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return returnStr;
    }

    /**
     * Passes each tracked view to RecycleUtils.recursiveRecycle, including references whose view
     * has been collected, which yield null. The list is then cleared and set to null, so a second
     * call does nothing. Any exception is swallowed.
     */
    public void recycle() {
        try {
            if (mRecycleList != null) {

                for (WeakReference<View> mView : mRecycleList) {
                    RecycleUtils.recursiveRecycle(mView.get());
                }

                mRecycleList.clear();
                mRecycleList = null;
            }
        } catch (Exception e) {

        }
    }

}
