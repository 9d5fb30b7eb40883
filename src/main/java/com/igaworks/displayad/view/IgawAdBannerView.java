/*
 * Shows a 320×50 dp banner ad, either as HTML in a WebView or as a downloaded image. startAd looks
 * up the banner spot and either shows a cached campaign list or asks DisplayAdNetController for
 * one. The reply arrives through onNetResponseListener, is parsed in callbackGetBanner, stored on
 * the spot and drawn by runBannerAd. runBannerAd sends the impression ping, tells the listener,
 * and while refreshTimer is set queues the next banner request. That request loops back through
 * the same path. pauseAd and stopAd clear the flag and drop the queued request, and stopAd also
 * tears the WebView down on the main thread.
 */
package com.igaworks.displayad.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.core.IgawBannerSpot;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.model.BannerCampaignListModel;
import com.igaworks.displayad.net.DisplayAdNetController;

import java.util.ArrayList;

public class IgawAdBannerView extends LinearLayout implements INetCallbackListener{
	private final String TAG = "IgawAdBannerView";
	
	private Context context;
	private ImageView bannerIv;
	private WebView bannerWebview;
	private DisplayAdNetController controller;
	/**
	 * Seconds between automatic refreshes, always clamped to 15–120 by getRefreshTime.
	 */
	private int refreshTime;
	/**
	 * Gates the refresh loop: set by startAd, cleared by pauseAd and stopAd, and checked both
	 * before scheduling and when the delayed request fires.
	 */
	private boolean refreshTimer;
	/**
	 * Created on the first scheduled refresh, so it is bound to the looper of the thread that
	 * first runs runBannerAd.
	 */
	private Handler adHandler;
	/**
	 * Latest campaign list, from the spot cache or a parsed response; only its first entry is ever
	 * shown.
	 */
	private ArrayList<BannerCampaignListModel> bannerModelList = null;
	private IgawBannerEventListener bannerEventListener;
	
	public void setAdBannerEventListener(IgawBannerEventListener listener) {
		bannerEventListener = listener;
	}
	
	/**
	 * A view built in code gets full width, wrap-content height and centered children;
	 * refreshTimer starts false until startAd sets it.
	 */
	public IgawAdBannerView(Context context) {
		super(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.CENTER);
		this.context = context;
		controller = new DisplayAdNetController(context);
		refreshTime = getRefreshTime();
		refreshTimer = false;
	}

	/**
	 * Views inflated from layout XML keep the sizing from their attributes, and only the
	 * controller and the clamped refresh time are set here.
	 */
	public IgawAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		controller = new DisplayAdNetController(context);
		refreshTime = getRefreshTime();
	}
	
	public IgawAdBannerView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs);		
		this.context = context;
		controller = new DisplayAdNetController(context);
		refreshTime = getRefreshTime();
	}
	
	/**
	 * The SDK-wide value is bounded: 10 becomes 15, 200 becomes 120, and 60 stays 60.
	 */
	public int getRefreshTime(){
		int refreshTime = IgawDisplayAdSpotController.getSDKInstance().getRefreshTime();
		if(refreshTime >= 120){
			refreshTime = 120;
		}else if(refreshTime <= 15){
			refreshTime = 15;
		}
		return refreshTime;
	}

	private void runBannerAd(final String spotKey){
		// 무조건 첫번째것만.
		try {
			// An empty or null list throws here, which lands in the outer catch and reports error
			// 200.
			final BannerCampaignListModel model = bannerModelList.get(0);
			// Marking the entry impressed makes a later startAd on the same cached list send a
			// fresh request instead of showing the same banner again.
			bannerModelList.get(0).setImpressed(true);
			
			if(model.isWebContent()){
				try{
					if(bannerIv != null){
						bannerIv.setVisibility(View.GONE);
					}
				}catch(Exception e){}
				
				if(bannerWebview==null){
					bannerWebview = new WebView(context);
					bannerWebview.getSettings().setJavaScriptEnabled(true);
					bannerWebview.setVerticalScrollBarEnabled(false);
					bannerWebview.setVerticalScrollbarOverlay(false);
					bannerWebview.setHorizontalScrollBarEnabled(false);
					bannerWebview.setHorizontalScrollbarOverlay(false);
					 bannerWebview.setWebViewClient(new WebViewClient(){
								@Override
							    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
							        try {
							        	
							        	Log.d(TAG, "shouldOverrideUrlLoading url : "+urlNewString);
							            // http/https links open outside the app and return true,
							            // so the WebView stays on the banner. Any other URL is
							            // loaded in place, and true keeps the WebView from loading
							            // it again. If the view cannot be opened, false is
							            // returned and the WebView handles the load itself.
							            if(urlNewString != null && 
							            		(urlNewString.contains("http://") || urlNewString.contains("https://"))){
							            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
								            context.startActivity(i);
								            return true;
							            }else{
							            	view.loadUrl(urlNewString);
							            }
							            
							        } catch (Exception e) { // 열수 없는경우 그냥 false 리턴
							            return false;
							        }
							        return true;
							    }
					 });
					
					// Landscape, or a screen where 320 dp is over 480 px, gets a fixed 320×50 dp
					// box. At density 2.0, 320 dp is 640 px, so the box is fixed. At 1.5 it is
					// exactly 480 px, so in portrait the view fills the parent width.
					if(isLandMode() || getPixels(320)> 480){
						
						bannerWebview.setLayoutParams(
								new LinearLayout.LayoutParams(getPixels(320),
										getPixels(50)));
					}else{
						bannerWebview.setLayoutParams(
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
										getPixels(50)));
					}
					// The WebView is added to this layout once; later runs reuse it through the
					// else branch until stopAd destroys it and sets the field to null.
					this.addView(bannerWebview);
					
					bannerWebview.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								// From API 11 the HTML goes unencoded through loadDataWithBaseURL with a
								// null base URL, so '#' and '%' stay as they are.
								if(Build.VERSION.SDK_INT > 10)
									bannerWebview.loadDataWithBaseURL(null, centerAlignScript(model.getWebData()), "text/html", "UTF-8", null);
								else
									bannerWebview.loadDataWithBaseURL(null, centerAlignScript(model.getWebData()), "text/html", "charset=UTF-8", null);
								
							}catch(Exception e){}
						}
					}, 500);
					
					// The impression ping is sent on every run that has a non-empty impression
					// URL, whether the WebView is new or reused.
					String tmpUrl = model.getImpressionURL();
					if(tmpUrl != null && tmpUrl.length() > 0){
						clickImpression(model.getImpressionURL());
					}
				}else{
					// A reused WebView is made visible again and re-sized, since the orientation
					// may have changed since the last run.
					bannerWebview.setVisibility(View.VISIBLE);
					if(isLandMode() || getPixels(320) > 480)
						bannerWebview.setLayoutParams(
								new LinearLayout.LayoutParams(getPixels(320),
										getPixels(50)));
					else
						bannerWebview.setLayoutParams(
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
										getPixels(50)));
					
					bannerWebview.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								
								if(Build.VERSION.SDK_INT > 10)
								bannerWebview.loadDataWithBaseURL(null, centerAlignScript(model.getWebData()), "text/html", "UTF-8", null);
								else
								bannerWebview.loadDataWithBaseURL(null, centerAlignScript(model.getWebData()), "text/html", "charset=UTF-8", null);
								
							}catch(Exception e){}
						}
					}, 500);
					
					String tmpUrl = model.getImpressionURL();
					if(tmpUrl != null && tmpUrl.length() > 0){
						clickImpression(model.getImpressionURL());
					}
				}
				
			}else{
				// if model is not web data, check impressionURL before using it.
				String tmpUrl = model.getImpressionURL();
				if(tmpUrl != null && tmpUrl.length() > 0){
					clickImpression(model.getImpressionURL());
				}
				
				try{
					if(bannerWebview != null){
						bannerWebview.setVisibility(View.GONE);
					}
				}catch(Exception e){}
				
				// The ImageView is created and added once, and then reused with its visibility
				// restored.
				if(bannerIv == null){
					bannerIv = new ImageView(context);
					if(isLandMode() || getPixels(320)> 480)
						bannerIv.setLayoutParams(
								new LinearLayout.LayoutParams(getPixels(320),
										getPixels(50)));
					else
						bannerIv.setLayoutParams(
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
										getPixels(50)));
					
					this.addView(bannerIv);
					
					// The first image of the campaign is fetched at the pixel size of 320×50 dp; a
					// campaign with no images throws and reports error 200.
					DAImageDownloader.downloadWithoutBG(model.getImageList().get(0).getImageURL(), bannerIv, getPixels(320), getPixels(50));
				}else{
					bannerIv.setVisibility(View.VISIBLE);
					
					DAImageDownloader.downloadWithoutBG(model.getImageList().get(0).getImageURL(), bannerIv, getPixels(320), getPixels(50));
				}
				
				// The listener is replaced on every run, so a click always opens the redirect URL
				// of the campaign currently shown.
				bannerIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickCampaign(model.getRedirectURL());
					}
				});
				
				
			}
			
			// The refresh flag is read twice: here, and again when the delayed task runs. pauseAd
			// and stopAd also remove the pending refresh, so a later startAd runs a single loop.
			if(refreshTimer){
				if(adHandler == null) adHandler = new Handler();
				adHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(refreshTimer){
							// The reply returns through onNetResponseListener, which parses it and
							// calls runBannerAd again, which schedules the next refresh, so the
							// loop runs until the flag is cleared.
							controller.sendRequest(DisplayAdNetController.GET_BANNER, model.getAdNetworkName(), spotKey, IgawAdBannerView.this);
						}
					}
				}, refreshTime*1000L);
			}
			
			// Success is reported once the views and requests are set up; it does not wait for the
			// HTML or image to finish loading.
			if(bannerEventListener!=null){
				bannerEventListener.OnBannerAdReceiveSuccess();
			}
		} catch (Exception e) {
			if(bannerEventListener!=null){
				bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
			}
		}
	}
	
	public void startAd(String adNetworkName, String spotKey) {
		String name="";
		// An unknown spot key fails at once with code 5001, and no request is sent.
		IgawBannerSpot returnSpot = IgawDisplayAdSpotController.getBannerSpot(spotKey);
		if (returnSpot == null) {
			if (bannerEventListener != null) {
				bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(5001));
			}
			return;
		}
		if(returnSpot.getBannerCampaignList()!=null){
			name= returnSpot.getBannerCampaignList().get(0).getAdNetworkName();
		}else if (returnSpot.isFirstRequest() && returnSpot.isGetBannerRequested()) {
			Log.d(TAG, "startAd  failed");
			if (bannerEventListener != null) {
				bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(5001));
			}
			return;
		}
		
		// A campaign list cached on the spot is reused only when its network matches the requested
		// one. Otherwise a fresh banner request is sent.
		if(adNetworkName.equals(name) && returnSpot.getBannerCampaignList()!=null){
			bannerModelList = returnSpot.getBannerCampaignList();
			refreshTimer = true;
			
			// A cached entry not yet shown is drawn straight away; one already shown triggers a
			// new request.
			if (bannerModelList.size() > 0 && bannerModelList.get(0).isImpressed()==false) {
				Log.d(TAG, "Igaw banner load");
				this.runBannerAd(spotKey);
			}else{
				Log.d(TAG, "Igaw banner reload");
				controller.sendRequest(DisplayAdNetController.GET_BANNER, adNetworkName, spotKey, this);
			}
		}else{
			refreshTimer = true;
			controller.sendRequest(DisplayAdNetController.GET_BANNER, adNetworkName, spotKey, this);	
		}
	}
	
	/**
	 * Views stay in place and shown; a later startAd restarts the refresh loop.
	 */
	public void pauseAd(){
		refreshTimer = false;
		if(adHandler != null) adHandler.removeCallbacksAndMessages(null);
	}
	
	public void stopAd(){
        refreshTimer = false;
        if(adHandler != null) adHandler.removeCallbacksAndMessages(null);
        try{
            // Teardown is posted to the main looper so the WebView calls run on the UI thread,
            // whatever thread called stopAd.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bannerWebview != null) {
                            bannerWebview.loadUrl("about:blank");
                            bannerWebview.clearDisappearingChildren();
                            bannerWebview.removeAllViews();
                            bannerWebview.removeAllViews();

                            if (bannerWebview.getParent() != null) {
                                ((ViewGroup) bannerWebview.getParent()).removeView(bannerWebview);
                            }
                            bannerWebview.destroy();
                            // Clearing the field makes the next web campaign build and add a new
                            // WebView; the ImageView is kept.
                            bannerWebview = null;
                            Log.d(TAG, "Destroying webView");
                        }

                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "Caught an IllegalArgumentException while destroying a WebView");
                    } catch (Exception e) {
                        Log.d(TAG, "Caught an Exception while destroying a WebView");
                    }
                }
            });
        }catch (Exception e){}
		
	}
	
	/**
	 * The reply comes back with CLICK_IMPRESSION as its type, and onNetResponseListener ignores
	 * it.
	 */
	private void clickImpression(String url){
		controller.sendRequest(DisplayAdNetController.CLICK_IMPRESSION, url, this);
	}
	
	private void clickCampaign(String landingUrl){
		try {
			// A null or empty landing URL does nothing, and a failed launch, such as no app able
			// to open the URI, is swallowed.
			if(landingUrl!= null && landingUrl.length()>0){
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				
				Uri u = Uri.parse(landingUrl);
				viewIntent.setData(u);
				this.context.startActivity(viewIntent); 
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * The appended script centers the first anchor by setting its left margin to half the spare
	 * width, and reruns on resize. With innerWidth 360 and a 320-wide anchor, the margin is 20px.
	 */
	public String centerAlignScript(String html_body_data){
		StringBuffer sb = new StringBuffer(html_body_data);
		sb.append("<script>");
		sb.append("(function(){function a(){var a=document.getElementsByTagName('a')[0];a.style.marginLeft=(window.innerWidth-a.offsetWidth)/2+'px'}a();window.onresize=a})();");
		sb.append("</script>");
		return sb.toString();
	}
	
	private void callbackGetBanner(String resultJSONData, String spotKey){
		IgawBannerSpot returnSpot;
		
		try {
			if (resultJSONData != null && resultJSONData.length() > 0) {
				// A null or empty parse result falls to the else branch, which turns the server's
				// result code into the error passed to the listener.
				bannerModelList = DisplayAdJSON2Converter.convertBannerAd(resultJSONData);
				if (bannerModelList != null && bannerModelList.size() > 0) {
					returnSpot = IgawDisplayAdSpotController.getBannerSpot(spotKey);
					if (returnSpot != null) {
						// Saving the list on the spot lets a later startAd with the same network
						// reuse it without a request.
						returnSpot.setBannerCampaignList(bannerModelList);
					}
					
					this.runBannerAd(spotKey);
				} else {
					if(bannerEventListener!=null){
						bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(DisplayAdJSON2Converter.convertJSONResultCode(resultJSONData)));
					}
				}
			} else{
				if(bannerEventListener!=null){
					// A null or empty response, such as after a timeout, is reported as code 200,
					// as are exceptions while parsing or drawing.
					bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
				}
			}
		} catch (Exception e) {
			if(bannerEventListener!=null){
				bannerEventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	@Override
	public void onNetResponseListener(int requestTpe, String resultJSONData,
			String spotKey, boolean timeout) {
		switch (requestTpe) {
		// Only banner responses are handled. Impression pings get no follow-up.
		case DisplayAdNetController.GET_BANNER:
			callbackGetBanner(resultJSONData, spotKey);
			break;
		default:
			break;
		}
	}
	
	private boolean isLandMode(){
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		// Rotation is measured from the display's natural orientation, so 90 or 270 degrees counts
		// as landscape.
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
			return false;
		}
		else
			return true;
	}
	
	private int getPixels(int dipValue)
	{
	    Resources r = getResources();
	    // dp are scaled by the display density and truncated: 50 dp at density 1.5 gives 75 px.
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
	                                        r.getDisplayMetrics());
	    return px;
	}
}
