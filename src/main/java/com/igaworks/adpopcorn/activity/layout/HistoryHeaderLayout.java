/*
 * Builds, in code, a list header in one of two layouts chosen by the plus-lock flag. The
 * constructor stores scale factors and flags, sets list layout params and a white background, then
 * calls initLayout. initLayout creates the child views and tags them with small integer ids. Every
 * size is a design value multiplied by widthScale or heightScale and truncated to int.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HistoryHeaderLayout extends LinearLayout{

	private GradientDrawable roundDrawable;
	private Context context;
	/**
	 * Multipliers from design units to pixels. widthScale covers horizontal padding and widths,
	 * and heightScale covers heights and text sizes.
	 */
	private double widthScale;
	private double heightScale;
	/**
	 * Picks the simple one-line header or the plus-lock header with icon, amount and gauge.
	 */
	private boolean plusLockHeaderMode;
	/**
	 * Read only in plus-lock mode, where false hides the gauge frame.
	 */
	private boolean hasGauge;
	
	/**
	 * Inflation constructor: it leaves the scales at zero and the flags false and never calls
	 * initLayout, so the header stays empty.
	 */
	public HistoryHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HistoryHeaderLayout(Context context, int idx, double widthScale, double heightScale, boolean isPLock, boolean hasGauge) {
		super(context);
		this.context = context;	
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		this.plusLockHeaderMode = isPLock;
		this.hasGauge = hasGauge;
		
		// AbsListView params are the type a list view expects for its children. The width fills
		// the parent and the height wraps the content.
		AbsListView.LayoutParams halp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(halp);
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

		// Both gradient stops are the same colour, so the oval fills flat.
		roundDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0x8cff3800, 0x8cff3800 });

		roundDrawable.setShape(GradientDrawable.OVAL);
		roundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Must follow the field assignments, because every size and branch in initLayout reads
		// them.
		initLayout();
	}
	
	private void initLayout(){
		
		LinearLayout.LayoutParams params = null;
		TextView tv = null;
		ImageView iv = null;
		LinearLayout vertical = null;
		
		// Simple mode: a marquee title (id 0), then two thin rows, one with id 1 and no background
		// and one white. Example: heightScale 1.5 gives a 75-pixel title with 33-pixel text.
		if(!plusLockHeaderMode) {
			tv = new TextView(context);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * heightScale));
			tv.setLayoutParams(params);
			tv.setPadding((int) (7*widthScale), 0, (int) (7 * widthScale), 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * heightScale));
			tv.setTextColor(Color.parseColor("#222c23"));
			tv.setGravity(Gravity.CENTER);
			// OR-ing keeps the paint flags already set and adds fake bold.
			tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG); 
			tv.setSingleLine(true);
			// A marquee only scrolls while the view is selected, hence setSelected(true) below; a
			// repeat limit of -1 scrolls without end.
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setHorizontallyScrolling(true);
			tv.setMarqueeRepeatLimit(-1);
			tv.setTypeface(Typeface.DEFAULT);
			tv.setSelected(true);
			tv.setId(0);
			
			this.addView(tv);
			
			iv = new ImageView(context);
			// The cast truncates, so a heightScale below 1 gives a zero-height row.
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (1 * heightScale)));
			iv.setId(1);
			this.addView(iv);
			
			iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (1 * heightScale)));
			iv.setBackgroundColor(Color.parseColor("#ffffff"));
			this.addView(iv);
		}else {
			
			// Plus-lock mode stacks, in order, a title bar, a divider, a content row (icon,
			// amount, gauge), an offerwall title bar and a second divider.
			LinearLayout titlebar = new LinearLayout(context);
			titlebar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (57 * heightScale)));
			titlebar.setOrientation(LinearLayout.HORIZONTAL);
			
			//타이틀
			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (28 * heightScale));
			tv.setPadding((int) (26 * widthScale), 0 , 0, 0);
			tv.setId(0);
			tv.setTypeface(Typeface.DEFAULT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#36435c"));
			tv.setBackgroundColor(Color.parseColor("#f4f4f5"));
			titlebar.addView(tv);
			
			//서브타이틀
			tv = new TextView(context);
			// Zero width with weight 1 lets the subtitle take all the space the title leaves.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * heightScale));
			tv.setPadding( (int) (15 * widthScale), 0, (int) (20 * widthScale), 0);
			tv.setId(1);
			tv.setTypeface(Typeface.DEFAULT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#36435c"));
			tv.setBackgroundColor(Color.parseColor("#f4f4f5"));
			titlebar.addView(tv);
			
			this.addView(titlebar);
			
			iv = new ImageView(context);
			// The dividers are a fixed 1 pixel, not scaled like the other sizes.
			iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			iv.setBackgroundColor(Color.parseColor("#d6d6d6"));
			this.addView(iv);
		
			//이미지 + 타이틀 +  상태바 + 상태메시지
			LinearLayout content = new LinearLayout(context);
			 // A 156-unit height minus 20 units of padding top and bottom leaves 116 units, which
			 // fits the 114-unit icon.
			 LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (156 * heightScale));
			content.setPadding((int) (26 * widthScale), (int) (20 * heightScale), (int) (26 * widthScale), (int) (20 * heightScale));
			 content.setLayoutParams(contentLayoutParams);
			 content.setOrientation(LinearLayout.HORIZONTAL);
			content.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			content.setId(2);
			
			//이미지 : 플러스락 아이콘
			iv = new ImageView(context);
			// Both sides use heightScale, so the icon stays square when the two scales differ.
			iv.setLayoutParams(new LinearLayout.LayoutParams((int) (114 * heightScale), (int) (114 * heightScale)));
			iv.setId(3);
			content.addView(iv);
			
			vertical = new LinearLayout(context);
			// The 540-unit width matches the gauge frame, progress bar and label below, so they
			// line up.
			LinearLayout.LayoutParams verticalLayoutParams = new LinearLayout.LayoutParams((int) (540 * widthScale), LayoutParams.WRAP_CONTENT);
			 verticalLayoutParams.setMargins((int) (17 * widthScale), (int) (10 * heightScale), 0, (int) (8 * heightScale));
			vertical.setLayoutParams(verticalLayoutParams);
			vertical.setOrientation(LinearLayout.VERTICAL);
			vertical.setGravity(Gravity.CENTER_VERTICAL);
			
			//타이틀(금액 + 단위)
			LinearLayout horizontal = new LinearLayout(context);
			LinearLayout.LayoutParams horizontalLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (54 * heightScale));
			// The right gravity on this row pushes the amount (id 4) and unit (id 5) to its right
			// edge.
			horizontalLayoutParams.bottomMargin = (int) (10*heightScale);
			horizontal.setLayoutParams(horizontalLayoutParams);
			horizontal.setOrientation(LinearLayout.HORIZONTAL);
			horizontal.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			
			tv = new TextView(context);
			LinearLayout.LayoutParams moneyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			moneyParams.rightMargin = (int) (10 * widthScale);
			tv.setLayoutParams(moneyParams);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (48 * heightScale));
			tv.setTypeface(Typeface.DEFAULT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#2d2d2d"));
			tv.setId(4);
			horizontal.addView(tv);
			
			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26 * heightScale));
			tv.setTypeface(Typeface.DEFAULT);
			// Bottom gravity sets the smaller unit text on the lower edge beside the larger
			// amount.
			tv.setGravity(Gravity.BOTTOM);
			tv.setTextColor(Color.parseColor("#2d2d2d"));
			tv.setId(5);
			horizontal.addView(tv);
			
			vertical.addView(horizontal);
			
			//상태바
			FrameLayout fl = new FrameLayout(context);
			fl.setLayoutParams(new LinearLayout.LayoutParams((int) (540 * widthScale), (int) (34 * heightScale)));
			ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			pb.setLayoutParams(new LinearLayout.LayoutParams((int) (540 * widthScale), (int) (34 * heightScale)));
			pb.setId(6);
			fl.addView(pb);
			
			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams((int) (540 * widthScale), (int) (34 * heightScale)));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * heightScale));
			tv.setTypeface(Typeface.DEFAULT);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setId(7);
			fl.addView(tv);
			
			vertical.addView(fl);
			
			content.addView(vertical);
			this.addView(content);
			
			// GONE, unlike INVISIBLE, also removes the gauge's 34-unit height from the column.
			if(hasGauge == false) {
				fl.setVisibility(View.GONE);
			}
			
			//offerwall titlebar
			tv = new TextView(context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (57*heightScale)));
			tv.setPadding((int) (26*widthScale), 0, (int) (26*widthScale), 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(28*heightScale));
			tv.setId(9);
			tv.setTypeface(Typeface.DEFAULT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#36435c"));
			tv.setBackgroundColor(Color.parseColor("#f4f4f5"));
			this.addView(tv);
			
			iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			iv.setBackgroundColor(Color.parseColor("#d6d6d6"));
			this.addView(iv);
		}
	}
}
