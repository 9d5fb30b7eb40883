/*
 * Builds and runs a dialog that shows ending ads from a list of campaign models, then offers
 * cancel and finish buttons wired to listeners passed in by the caller. When the first campaign is
 * web content, its HTML is shown in a WebView with a loading spinner. Otherwise every campaign's
 * first image is shown in a swipeable ViewPager, with dot indicators when there is more than one.
 * onCreate calls initValue before makeDialog because the layout reads the scales, drawables,
 * orientation flag and content type that initValue sets. While the dialog is shown the host
 * Activity's orientation is locked to the current one; it is restored, and the WebView torn down,
 * when the dialog leaves the window. Impression URLs are reported through the network controller
 * each time a campaign is shown.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdLanguage;
import com.igaworks.displayad.common.DisplayUtil;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.net.DisplayAdNetController;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EndingAdDialog extends Dialog {

	private final String TAG="EndingAdDialog";
	/**
	 * Created in initValue, so clickImpression works only after onCreate has run initValue.
	 */
	private DisplayAdNetController controller;
	private Context context;
	private ArrayList<InterstitialCampaignListModel> data;
	private GradientDrawable msgBg,btnLlBg,btnBg;
	private View.OnClickListener finishListener,cancelListener;
	private ShapeDrawable selPageMark,dimPageMark;
	private ViewPager endingViewPager;
	private WebView endingAdWebview;
	private EndingPagerAdapter endingPagerAdapter;
	private LinearLayout pageMarkLl;
	private ProgressBar loadingBar;
	private DisplayAdLanguage language;
	/**
	 * Index of the selected pager page; markDotStyle reads this field, not its argument, to choose
	 * the highlighted dot.
	 */
	private int pagerPos;
	/**
	 * Factors from DisplayUtil.initScale that turn design pixel values into device pixels; the
	 * content box's width and height both use widthScale.
	 */
	private double widthScale,heightScale;
	/**
	 * The Activity's requested orientation saved before setScreenConfiguration locks it;
	 * onDetachedFromWindow restores it.
	 */
	private int activityOrientation;
	private boolean isLandscapeMode;
	/**
	 * Decided only by the first campaign in data; stays false when data is null or empty, which
	 * sends makeDialog down the pager path.
	 */
	private boolean isWebContent;
	/**
	 * Raw HTML of the first campaign; it stays empty unless isWebContent is true.
	 */
	private String WebData="";
	private View view;

	/**
	 * dialog 구성
	 * */
	public EndingAdDialog(Context context, int dialogStyle, ArrayList<InterstitialCampaignListModel> data, 
			android.view.View.OnClickListener finishListener, android.view.View.OnClickListener cancelListener) {
		// Only stores the arguments; no views exist until onCreate, so the pager and WebView
		// fields are null before the dialog is created.
		super(context, dialogStyle);
		this.context = context;
		this.finishListener = finishListener;
		this.cancelListener = cancelListener;
		this.data = data;


	}
	/**
	 * 다이얼로그 초기화
	 * */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog 뒷 배경 색 조절
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Darkens whatever lies behind the dialog to 70%.
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);

		// 스크린 사이즈 값 구하기
		// displayAdDialog 구성시에 필요한 init 값들 초기화
		initValue();

		// dialog layout
		view =makeDialog();

		setContentView(view);
		
		//interception parent view.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch reaches the root only when no child consumed it; returning true keeps
				// the dialog's parents from intercepting or seeing the rest of the gesture.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	/**
	 * 다이얼로그 제거시 WebView를 정리하고 Activity의 Orientation 설정을 되돌린다.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try{
			// Teardown is posted to the main looper so it runs on the UI thread after detach. It
			// loads a blank page, detaches the WebView from its parent and destroys it, then nulls
			// the field so the delayed load in makeDialog finds nothing to load.
			Handler handle = new Handler(Looper.getMainLooper());
			handle.post(new Runnable() {
				
				@Override
				public void run() {
					try{
						if (endingAdWebview != null) {
							endingAdWebview.loadUrl("about:blank");
							endingAdWebview.clearDisappearingChildren();
							endingAdWebview.removeAllViews();
							if(endingAdWebview.getParent() != null)
								((ViewGroup) endingAdWebview.getParent()).removeView(endingAdWebview);
							endingAdWebview.destroy();
							endingAdWebview = null;
							Log.d(TAG, "Destroying webView");
						}		
					}catch(IllegalArgumentException ie){
						Log.d(TAG, "Caught an IllegalArgumentException while destroying a WebView");
						
					}catch(Exception e){
						Log.d(TAG, "Caught an Exception while destroying a WebView");
					}
					
					
				}
			});
			
			((Activity) context).setRequestedOrientation(activityOrientation);
			
			
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * EndingDialog Init
	 */
	private void initValue() {

		// Both scale factors below are read from DisplayUtil only after this call fills them in.
		DisplayUtil.initScale((Activity) context);
		widthScale = DisplayUtil.getWidthScale();
		heightScale = DisplayUtil.getHeightScale();

		controller = new DisplayAdNetController(context);
		language = DisplayAdLanguage.getLanguageInstance(context);
		language.setMessageByLocale();

		// Dot diameter is 18 design pixels; with widthScale 1.5 each dot is 27 px wide and high.
		int selRound = (int) (18*widthScale);
		int dimRound = (int) (18*widthScale);
		selPageMark  = new ShapeDrawable(new OvalShape());
		selPageMark.getPaint().setColor(Color.parseColor("#02c102"));
		selPageMark.setIntrinsicWidth(selRound);  
		selPageMark.setIntrinsicHeight(selRound);
		selPageMark.setBounds(0, 0, selRound, selRound);

		dimPageMark  = new ShapeDrawable(new OvalShape());
		dimPageMark.getPaint().setColor(Color.parseColor("#3d444e"));
		dimPageMark.setIntrinsicWidth(dimRound);  
		dimPageMark.setIntrinsicHeight(dimRound);
		dimPageMark.setBounds(0, 0, dimRound, dimRound);

		msgBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xff414141,0xff414141});
		msgBg.setShape(GradientDrawable.RECTANGLE);
		msgBg.setStroke(1, Color.parseColor("#333030"));
		msgBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		btnLlBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffe9eae9,0xfff4f4f4});
		btnLlBg.setShape(GradientDrawable.RECTANGLE);
		btnLlBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		btnBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {0xffe9eae9,0xfff4f4f4});
		btnBg.setShape(GradientDrawable.RECTANGLE);
		btnBg.setStroke(2, Color.parseColor("#999494"));
		btnBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		btnBg.setCornerRadius(6);

		pagerPos = 0;

		// Locks the Activity to the current orientation for as long as the dialog lives.
		isLandscapeMode = setScreenConfiguration((Activity) context);
		if(data!=null){
			if(data.size()>0){
			isWebContent=data.get(0).isWebContent();
				if(isWebContent){
					WebData=data.get(0).getWebData();
				}
			}
			
		}

	}
	/**
	 * 단말의 Orientation 설정값에 따라 EndingAd 컨텐츠 가로/세로 모드 설정<br>
	 * 가로 모드 시 리턴값은 true(Landscape)<br>
	 * 세로 모드 시 리턴값은 false(Portrait)<br>
	 * @param activity
	 * @return boolean
	 */
	public boolean setScreenConfiguration(Activity activity) {
		// Returns true for landscape and false for portrait. Any other configuration value returns
		// false and leaves the requested orientation untouched, though activityOrientation is
		// still saved.
		boolean result = true;
		activityOrientation = activity.getRequestedOrientation();
		Configuration config = activity.getResources().getConfiguration();

		switch(config.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			result = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			result = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}


	/**
	 * 정적 배너 컨텐츠 Resize
	 * @param String
	 * @return String
	 */
	public String resizeImage(String data){
		// Appends a script to the campaign HTML that stretches the first image inside a link to
		// the body's client width and height. If the page has no such image, the script fails
		// inside the page and the Java side is not affected.
		StringBuffer html = new StringBuffer(data);
		html.append("<script>");
		html.append("(function(){"+
				"var b=document.body.clientWidth,"+
				"c=document.body.clientHeight,"+
				"a=document.querySelector('a img');"+
				"a.style.width=b;"+
				"a.style.height=c"+
				"})();");

		html.append("</script>");
		return html.toString();

	}
	/**
	 * 다이얼로그 구성
	 * @return View <br>
	 */
	public View makeDialog() {

		LinearLayout dialogLayout = new LinearLayout(context);
		LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(dialogParams);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER);


		int imgWidthPer = 0;
		int imgHeightPer = 0;
		// Content box is 600x400 design units in landscape and 600x900 in portrait, both scaled by
		// widthScale so the 3:2 or 2:3 shape holds; widthScale 1.2 gives 720x480 or 720x1080 px.
		if(isLandscapeMode){
			imgWidthPer = (int) (600*widthScale);
			imgHeightPer = (int) (400*widthScale);
		}else{
			imgWidthPer = (int) (600*widthScale);
			imgHeightPer = (int) (900*widthScale);
		}

		FrameLayout dialogParentFl = new FrameLayout(context);
		LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
				imgWidthPer, LayoutParams.WRAP_CONTENT);
		parentParams.gravity = Gravity.CENTER;
		dialogParentFl.setLayoutParams(parentParams);
		
		/**
		 * 컨텐츠 이미지 구성
		 * */
		if(isWebContent){
			endingAdWebview = new WebView(context);
			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(imgWidthPer, imgHeightPer);
			endingAdWebview.setLayoutParams(adParams);

			endingAdWebview.getSettings().setJavaScriptEnabled(true);
			endingAdWebview.setWebChromeClient(new EndingAdWebChromeClient());
			endingAdWebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {			
						Log.d(TAG,"shouldOverrideUrlLoading url : "+url);
						if (url != null && (url.contains("http://") || url.contains("https://"))) {				
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							context.startActivity(intent);
							return true;
						} else {
							view.loadUrl(url);
						}
					} catch (Exception e) {
						return false;
					}
					return true;
				};
			});				

			endingAdWebview.setVerticalScrollBarEnabled(false);
			endingAdWebview.setVerticalScrollbarOverlay(false);
			endingAdWebview.setHorizontalScrollBarEnabled(false);
			endingAdWebview.setHorizontalScrollbarOverlay(false);
			endingAdWebview.setBackgroundColor(Color.BLACK);
			dialogParentFl.addView(endingAdWebview);

			// Loading waits 500 ms after the view is built; the null check covers a WebView
			// already destroyed by onDetachedFromWindow.
			endingAdWebview.postDelayed(new Runnable() {

				@Override
				public void run() {
					try{
						if (endingAdWebview != null) {
							// Both go through loadDataWithBaseURL with a null base URL, above API 10
							// with the HTML unencoded, so '#' and '%' stay as they are.
							if(Build.VERSION.SDK_INT > 10){
								endingAdWebview.loadDataWithBaseURL(null, resizeImage(WebData), "text/html", "UTF-8", null); 
							}else{
								endingAdWebview.loadDataWithBaseURL(null, resizeImage(WebData), "text/html", "charset=UTF-8", null);
							}

						}
					}catch(Exception e){

					}

				}
			}, 500);
			// isWebContent is true only when data had a first element, so get(0) stays in range;
			// the web campaign's impression is sent once, when the layout is built.
			if(data!=null)
				if(data.get(0) != null)
				clickImpression(data.get(0).getImpressionURL());
		}
		else{
			endingViewPager = new ViewPager(context);
			FrameLayout.LayoutParams vpParams = null;
			if(isLandscapeMode){
				vpParams = new FrameLayout.LayoutParams(
						imgWidthPer, imgHeightPer);
			}else{
				vpParams = new FrameLayout.LayoutParams(
						imgWidthPer, imgHeightPer);
			}
			endingViewPager.setLayoutParams(vpParams);
			endingPagerAdapter = new EndingPagerAdapter(data);
			endingViewPager.setAdapter(endingPagerAdapter);		
			endingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int pos) {
					// pagerPos is updated before markDotStyle because that method highlights the
					// field's value. Every newly selected page sends its impression, including
					// pages shown earlier.
					pagerPos = pos;
					markDotStyle(pagerPos);
					clickImpression(data.get(pos).getImpressionURL());
				}

				@Override
				public void onPageScrolled(int pos, float positionOffset,
						int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			dialogParentFl.addView(endingViewPager);

			pageMarkLl = new LinearLayout(context);
			// Dot strip is 40 design pixels high, scaled by heightScale, and sits at the bottom of
			// the frame over the pager.
			FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
					imgWidthPer, (int)(40*heightScale));
			pageParams.gravity = Gravity.BOTTOM;
			pageParams.topMargin =(int)(2*heightScale);
			pageMarkLl.setLayoutParams(pageParams);
			pageMarkLl.setBackgroundColor(Color.parseColor("#8affffff"));
			pageMarkLl.setGravity(Gravity.CENTER);
			pageMarkLl.setOrientation(LinearLayout.HORIZONTAL);

			// Dots are drawn only when there are at least two campaigns; a single image hides the
			// strip.
			if(data != null && data.size() > 1) {
				markDotStyle(0);
				pageMarkLl.setVisibility(View.VISIBLE);
			}else {
				pageMarkLl.setVisibility(View.GONE);
			}

			dialogParentFl.addView(pageMarkLl);

			// onPageSelected does not fire for the initial page, so the first campaign's
			// impression is sent here, when there is one.
			if(data != null && data.size() > 0)
				clickImpression(data.get(0).getImpressionURL());
		}
		
		// Spinner row exists only for web content and is as tall as the content box, so the
		// spinner sits centred over the WebView in the frame.
		if(isWebContent){
		LinearLayout loadingLl = new LinearLayout(context);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, imgHeightPer);
		loadingLl.setLayoutParams(rowParams);
		loadingLl.setOrientation(LinearLayout.HORIZONTAL);
		loadingLl.setGravity(Gravity.CENTER);

		loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		loadingBar.setLayoutParams(new LinearLayout.LayoutParams((int)(100*widthScale), (int)(100*widthScale)));

		loadingLl.addView(loadingBar);

		dialogParentFl.addView(loadingLl);

		showProgressDialog();
		}
		dialogLayout.addView(dialogParentFl);

		ImageView innerShadow = new ImageView(context);
		if(isLandscapeMode){
			innerShadow.setLayoutParams(new LinearLayout.LayoutParams(imgWidthPer, 2));
		}else{
			innerShadow.setLayoutParams(new LinearLayout.LayoutParams(imgWidthPer, 2));
		}
		innerShadow.setBackgroundColor(Color.parseColor("#36ffffff"));
		dialogLayout.addView(innerShadow);

		LinearLayout bottomLl = new LinearLayout(context);
		bottomLl.setOrientation(LinearLayout.VERTICAL);
		// Bottom panel is 146 design pixels high by heightScale and holds the message above the
		// button row.
		bottomLl.setBackgroundDrawable(btnLlBg);
		LinearLayout.LayoutParams bottomParams = null;

		if(isLandscapeMode){
			bottomParams = new LinearLayout.LayoutParams(
					imgWidthPer, (int)(146*heightScale));
		}else{
			bottomParams = new LinearLayout.LayoutParams(
					imgWidthPer, (int)(146*heightScale));
		}
		bottomLl.setLayoutParams(bottomParams);
		bottomLl.setGravity(Gravity.CENTER_VERTICAL);

		TextView endMsgTv = new TextView(context);
		makeTextView(endMsgTv, language.finish_message, 26, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TruncateAt.MARQUEE, false);
		// The marquee only scrolls while the TextView is selected.
		endMsgTv.setSelected(true);
		endMsgTv.setGravity(Gravity.CENTER);
		endMsgTv.setPadding((int)(12*widthScale), (int)(8*heightScale), (int)(12*widthScale), 0);
		bottomLl.addView(endMsgTv);

		LinearLayout btnLl = new LinearLayout(context);
		LinearLayout.LayoutParams btnLlParams = null;
		if(isLandscapeMode){
			btnLlParams =new LinearLayout.LayoutParams(
					imgWidthPer, 0,1f);
		}else{
			btnLlParams =new LinearLayout.LayoutParams(
					imgWidthPer, 0,1f);
		}
		btnLl.setLayoutParams(btnLlParams);
		btnLl.setPadding((int)(12*widthScale), 0, (int)(12*widthScale), 0);
		btnLl.setGravity(Gravity.CENTER_VERTICAL);

		btnLl.setOrientation(LinearLayout.HORIZONTAL);

		TextView cancelBtn = new TextView(context);
		int cancelBtnWidth = 0;
		int cancelBtnHeight = 0 ;
		if(isLandscapeMode){					
			cancelBtnWidth = 0;
			cancelBtnHeight = (int)(76*heightScale);
		}else{
			cancelBtnWidth = 0;
			cancelBtnHeight = (int)(76*heightScale);
		}
		LinearLayout.LayoutParams cancelBtnParams= new
				LinearLayout.LayoutParams(cancelBtnWidth, cancelBtnHeight,1f);
		cancelBtnParams.rightMargin = (int)(12*widthScale);
		cancelBtn.setLayoutParams(cancelBtnParams);					
		makeTextView(cancelBtn, language.cancelBtn, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		// Both buttons use the same btnBg instance, so any change to that drawable shows on both.
		cancelBtn.setBackgroundDrawable(btnBg);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setOnClickListener(cancelListener);

		TextView finishBtn = new TextView(context);
		int finishBtnWidth = 0;
		int finishBtnHeight = 0;
		if(isLandscapeMode){
			finishBtnWidth = 0;
			finishBtnHeight =(int)(76*heightScale);
		}else{
			finishBtnWidth = 0;
			finishBtnHeight = (int)(76*heightScale);
		}
		LinearLayout.LayoutParams finishBtnParams = new LinearLayout.LayoutParams(finishBtnWidth,
				finishBtnHeight,1f);
		finishBtn.setLayoutParams(finishBtnParams);

		makeTextView(finishBtn, language.okBtn, 30, 0, Color.parseColor("#000000"), null, Typeface.NORMAL, true, TruncateAt.END, true);
		finishBtn.setBackgroundDrawable(btnBg);
		finishBtn.setGravity(Gravity.CENTER);
		finishBtn.setOnClickListener(finishListener);

		btnLl.addView(cancelBtn);
		btnLl.addView(finishBtn);
		bottomLl.addView(btnLl);

		dialogLayout.addView(bottomLl);

		ImageView dropShadow = new ImageView(context);
		if(isLandscapeMode){
			dropShadow.setLayoutParams(new LinearLayout.LayoutParams(imgWidthPer, 2));
		}else{
			dropShadow.setLayoutParams(new LinearLayout.LayoutParams(imgWidthPer, 2));
		}
		dropShadow.setBackgroundColor(Color.parseColor("#999494"));
		dialogLayout.addView(dropShadow);

		return dialogLayout;
	}

	/**
	 * 노출(impression) 요청 전송
	 * @param impUrl
	 * */
	private void clickImpression(String impUrl) {
		// Only URLs longer than four characters are sent, so null or near-empty values are
		// dropped.
		if(impUrl != null && impUrl.length() > 4)
			controller.sendRequest(DisplayAdNetController.CLICK_IMPRESSION, impUrl, null);
	}

	/**
	 * Progress Show
	 * */
	private void showProgressDialog() {
		try
		{			
			loadingBar.setVisibility(View.VISIBLE);
		}
		catch(Exception e){}
	}
	/**
	 * Progress Exit
	 * */
	private void dismissProgressDialog() {
		try
		{
			loadingBar.setVisibility(View.INVISIBLE);
		}
		catch(Exception e){}

	}

	/**
	 * 다중 배너 시 Dot 모양 커스텀
	 * */
	private void markDotStyle(int n){
		// Rebuilds the strip with one dot per campaign, green at pagerPos and grey elsewhere; with
		// 3 campaigns and pagerPos 1 it reads grey, green, grey. Exceptions are swallowed, so with
		// null data the strip stays empty.
		try{
			pageMarkLl.removeAllViewsInLayout();
			for (int i = 0; i < data.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setPadding(0, 0, (int)(8*widthScale), 0);
				if(i == pagerPos){
					iv.setImageDrawable(selPageMark);
				}else{
					iv.setImageDrawable(dimPageMark);
				}
				pageMarkLl.addView(iv);
			}
		}catch(Exception e){}
	}

	/**
	 * {@link android.app.Dialog}
	 * */
	@Override
	protected void onStop() {
		super.onStop();

		// Recycles the pager's image views and drops the adapter and pager; in web mode both are
		// null and nothing happens here.
		if(endingPagerAdapter != null) {
			endingPagerAdapter.recycle();
			endingPagerAdapter = null;
		}
		if(endingViewPager != null) {
			endingViewPager.removeAllViews();
			endingViewPager = null;
		}
	}
	/**
	 * TextView 속성 설정
	 **/

	private void makeTextView(TextView v, String txt, int txtSize, int width, int txtColor , Typeface tface , int tStyle , boolean isSingle, TruncateAt truncateAt , boolean isBold) {
		v.setText(txt);
		// Size is set in raw pixels as the design size times heightScale, truncated; 30 with
		// heightScale 1.5 gives 45 px.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(txtSize*heightScale));
		// A width of 0 means no maximum width is set.
		if(width != 0){
			v.setMaxWidth(width);				
		}
		v.setTextColor(txtColor);
		if(tface == null){
			v.setTypeface(Typeface.DEFAULT,tStyle);
		}else{
			v.setTypeface(tface,tStyle);
		}
		v.setSingleLine(isSingle);
		v.setEllipsize(truncateAt);
		v.setSelected(true);
		if(isBold){
			v.setPaintFlags(v.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}



	/**
	 * {@link android.webkit.WebChromeClient} <br>
	 * 웹 컨텐츠 로딩 진행 시 로딩바를 숨긴다.
	 * */
	private class EndingAdWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Hides the spinner on the first progress callback of any value, so it goes away when
			// loading starts rather than when it finishes.
			dismissProgressDialog();
		}
	}
	/**
	 * EndingPagerAdapter
	 * */
	private class EndingPagerAdapter extends PagerAdapter {

		private ArrayList<InterstitialCampaignListModel> data;
		/**
		 * Holds weak references to every page view created, so this list alone does not keep pages
		 * in memory.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		public EndingPagerAdapter(ArrayList<InterstitialCampaignListModel> data){
			this.data = data;

		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return data != null?data.size():0;
		}


		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// instantiateItem returns the page view itself as its key, so identity is the right
			// test.
			return pager == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);

		}

		/**
		 * 사용하지 않는 뷰들 메모리 해제
		 * */
		public void recycle() {
			try {
				// onStop discards the adapter right after calling this; the list is cleared and
				// set to null here.
				if (mRecycleList != null) {
					for (WeakReference<View> arrayItem : mRecycleList) {
						// A page already collected yields null from get(), which is passed on as
						// it is.
						RecycleUtils.recursiveRecycle(arrayItem.get());
					}
					mRecycleList.clear();
					mRecycleList = null;
				}
			} catch (Exception e) {}
		}
		
		/**
		 * Page Instance넘겨주는 뷰페이져
		 * */
		@Override
		public Object instantiateItem(View pager, final int position) {
			// Each page is an ImageView showing the campaign's first image; tapping it opens that
			// campaign's redirect URL.
			ImageView adContentsIv = new ImageView(context);
			adContentsIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickCampaign(data.get(position).getRedirectURL());

				}
			});

			int width = 0;
			int height = 0;
			if(isLandscapeMode){

				// Same box size as in makeDialog, so the downloaded image is requested at the size
				// it will be shown.
				width = (int)(widthScale*600);
				height = (int)(400*widthScale);
			}else{

				width = (int)(widthScale*600);
				height = (int)(900*widthScale);
			}



			DAImageDownloader.downloadWithoutBG(data.get(position).getImageList().get(0).getImageURL(), adContentsIv,
					width, height);
			adContentsIv.setScaleType(ImageView.ScaleType.FIT_XY);
			((ViewPager) pager).addView(adContentsIv, 0);
			mRecycleList.add(new WeakReference<View>(adContentsIv));

			return adContentsIv;
		}

		/**
		 * 캠페인 컨텐츠 클릭시
		 * */
		private void clickCampaign(String Url) {
			try{
				// Null or empty URLs are ignored, and failures such as no app able to open the URI
				// are swallowed.
				if(Url != null && Url.length() > 0){
					Intent openBrowser = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(Url);
					openBrowser.setData(uri);
					context.startActivity(openBrowser);
				}
			}catch(Exception e){}
		}

		@Override
		public void destroyItem(View pager, int position, Object object) {
			// Recycles the page's resources before detaching it from the pager.
			RecycleUtils.recursiveRecycle((View)object);
			((ViewPager) pager).removeView((View) object);
		}
	}
}
