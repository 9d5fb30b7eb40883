/*
 * Shows a dialog that lists coupons and lets the user copy a coupon code. The constructor stores
 * the language strings and coupon list and reads the display scale factors. onCreate then dims the
 * window behind the dialog and builds the views in code: a top bar with a back icon and a title,
 * then a body with an info line and either a no-coupon message or a ListView. Every pixel size is
 * a base value multiplied by one of the two scale factors. Long-pressing a row copies that
 * coupon's code to the clipboard and shows a toast, and onStop hands the view tree to
 * RecycleUtils.
 */
package com.igaworks.adpopcorn.activity.popup;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.offerwall.APResourceManager;
import com.igaworks.adpopcorn.activity.offerwall.listview.APCouponAdapter;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;
import com.igaworks.util.RecycleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog's style comes from the caller, and all content is built in code rather than from a
 * layout resource.
 */
public class APCouponDialog extends Dialog {

	/**
	 * Both factors are read from APDisplayUtils when the dialog is constructed and are applied to
	 * every size and text size in this class, for example (int)(56 * widthScale) for the back
	 * icon.
	 */
	private double widthScale;
	private double heightScale;

	/**
	 * The constructor replaces this list with the caller's list, so the empty-list check and the
	 * long-press lookup both read the caller's data.
	 */
	private List<APCouponListModel> couponListArray = new ArrayList<APCouponListModel>();
	private APCouponAdapter couponAdapter;

	private Context context;
    /**
     * The two gradient stops are the same colour, so the gradient gives a solid fill with 5 px
     * rounded corners and a 2 px stroke.
     */
    private GradientDrawable rewardBorder;
	private APLanguage apLanguage;

    private ListView couponListView;

	public APCouponDialog(Context context, int dialogStyle, int width, APLanguage apLanguage, List<APCouponListModel> couponListArray) {
		super(context, dialogStyle);

		this.context = context;
		this.apLanguage = apLanguage;

        this.couponListArray = couponListArray;

		// The scale factors are read here, once. The views are built later in onCreate and use the
		// values captured at this point.
		widthScale = APDisplayUtils.getWidthScale();
		heightScale = APDisplayUtils.getHeightScale();

		rewardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffea3a08, 0xffea3a08});
        rewardBorder.setShape(GradientDrawable.RECTANGLE);
        rewardBorder.setCornerRadius(5.0f);
        rewardBorder.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rewardBorder.setStroke(2, Color.parseColor("#ffffff"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A fresh LayoutParams with only FLAG_DIM_BEHIND set dims the activity behind the dialog
        // to half strength.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);

		setContentView(initLayout());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This runs after the dialog stops and passes the whole decor view tree, including the
		// icons loaded as bitmaps, to RecycleUtils.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}

	/**
	 * The root is a vertical LinearLayout with the top bar first and the coupon body below it.
	 */
	private View initLayout(){
		LinearLayout mBaseLayout = new LinearLayout(this.context);

		LinearLayout.LayoutParams dialogViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBaseLayout.setLayoutParams(dialogViewParams);

		mBaseLayout.setOrientation(LinearLayout.VERTICAL);
		mBaseLayout.setGravity(Gravity.CENTER_VERTICAL);

		mBaseLayout.addView(makeTopBarView());
		mBaseLayout.addView(makeCouponView());

		return mBaseLayout;
	}

	private RelativeLayout makeTopBarView(){
		RelativeLayout topBarLl = new RelativeLayout(this.context);
		// The bar height scales with heightScale; a factor of 1.5 gives (int)(96 * 1.5) = 144 px.
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (96 * heightScale));
		topBarLl.setLayoutParams(rowParams);
		topBarLl.setBackgroundColor(Color.parseColor("#7bb833"));

		ImageView backIcon = new ImageView(this.context);
		// The icon is square, and both sides use widthScale so the proportions hold whatever
		// heightScale is.
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int)(56 * widthScale), (int)(56 * widthScale));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.leftMargin = (int)(26 * widthScale);
		backIcon.setLayoutParams(backParams);
		backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// If the bitmap cannot be loaded, the icon has no image but still takes up its space and
		// still closes the dialog.
		Bitmap backImage = APResourceManager.getBitmapResource(this.context, "igaworks/adpopcorn/res/ic_back.png");
		if(backImage != null){
			backIcon.setImageBitmap(backImage);
		}
		// Tapping the back icon calls dismiss(), which closes the dialog and leads to onStop.
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		topBarLl.addView(backIcon);


		TextView topbarTitleTv = new TextView(this.context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topbarTitleTv.setLayoutParams(titleParams);
		// The size is given in raw pixels, so it ignores the user's font-size setting; 44 at a
		// heightScale of 1.5 gives 66 px.
		topbarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (44 * heightScale));
		topbarTitleTv.setText(apLanguage.couponBox);
		topbarTitleTv.setTextColor(Color.WHITE);
		topbarTitleTv.setPaintFlags(topbarTitleTv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		topBarLl.addView(topbarTitleTv);

		return topBarLl;
	}

	/**
	 * Builds the body as an info line, two one-line separators and then a content area. The
	 * content area depends on whether the list is empty.
	 */
	private LinearLayout makeCouponView(){
		LinearLayout couponBodyLl = new LinearLayout(this.context);
		LinearLayout.LayoutParams couponLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		couponBodyLl.setLayoutParams(couponLayoutParams);
		couponBodyLl.setOrientation(LinearLayout.VERTICAL);
		couponBodyLl.setBackgroundColor(Color.WHITE);


		TextView infoMessage = new TextView(this.context);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * heightScale));
		infoParams.leftMargin = (int)(26 * widthScale);
		infoParams.rightMargin = (int)(26 * widthScale);
		infoMessage.setLayoutParams(infoParams);
		infoMessage.setGravity(Gravity.CENTER);
		infoMessage.setText(apLanguage.coupon_info);
		infoMessage.setTypeface(Typeface.DEFAULT);
		infoMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24 * heightScale));
		infoMessage.setTextColor(Color.parseColor("#222c23"));
		couponBodyLl.addView(infoMessage);

		ImageView border1 = new ImageView(this.context);
		// The height is (int)(1 * heightScale), so any factor below 1 truncates it to 0 px.
		border1.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1 * heightScale)));
		border1.setBackgroundColor(Color.parseColor("#7bb833"));
		couponBodyLl.addView(border1);

		ImageView border2 = new ImageView(this.context);
		border2.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1 * heightScale)));
		border2.setBackgroundColor(Color.parseColor("#ffffff"));
		couponBodyLl.addView(border2);

		// An empty list shows only the localized no-coupon text, so couponListView and
		// couponAdapter stay null in that case.
		if(couponListArray.size() == 0){
			TextView noCouponList = new TextView(this.context);
			LinearLayout.LayoutParams noCouponParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (86 * heightScale));
			noCouponParams.leftMargin = (int)(26 * widthScale);
			noCouponParams.rightMargin = (int)(26 * widthScale);
			noCouponList.setLayoutParams(noCouponParams);
			noCouponList.setGravity(Gravity.CENTER);
			noCouponList.setText(apLanguage.no_coupon);
			noCouponList.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(32 * heightScale));
			noCouponList.setTextColor(Color.parseColor("#222c23"));

			couponBodyLl.addView(noCouponList);

		}else{
            couponListView = new ListView(this.context);

            FrameLayout.LayoutParams couponlistViewParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            couponListView.setLayoutParams(couponlistViewParams);
            // Setting the divider to null removes the lines between rows, so the adapter's row
            // views handle any separation.
            couponListView.setDivider(null);


            try {
                couponListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                        // The position comes from the ListView and is used directly to index the
                        // same list the adapter was given.
                        if(couponListArray.size() >= position){
                            String coupon = couponListArray.get(position).getCouponCode();

                            // API level 11 and above uses android.content.ClipboardManager; older
                            // devices cast the service to the deprecated
                            // android.text.ClipboardManager. Both paths check for null before
                            // writing the code as plain text.
                            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                                ClipboardManager clipboardManager  = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                if(clipboardManager != null){
                                    clipboardManager.setText(coupon);
                                }
                            }else{
                                android.text.ClipboardManager  clipboardManager  = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                if(clipboardManager != null){
                                    clipboardManager.setText(coupon);
                                }
                            }

                            // The toast shows the localized copy message, a newline, and then the
                            // coupon code.
                            Toast.makeText(context, apLanguage.copy_coupon + "\n: " + coupon, Toast.LENGTH_LONG).show();
                        }
						// Returning false means the long press is not marked as consumed, so the
						// view's default long-press handling can still run.
						return false;
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter gets the same list object and the language strings, so each row is
            // rendered from these coupon models.
            couponAdapter = new APCouponAdapter(this.context, couponListArray,apLanguage);
            couponListView.setAdapter(couponAdapter);
            // The adapter was only just attached, so this call only asks the list to redraw from
            // the current list contents.
            couponAdapter.notifyDataSetChanged();

            couponBodyLl.addView(couponListView);

		}

		return couponBodyLl;
	}
}
