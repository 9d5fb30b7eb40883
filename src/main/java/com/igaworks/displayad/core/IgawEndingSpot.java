/*
 * Loads and shows an ending ad, offered when the user leaves the app, with a plain exit dialog as
 * the fallback. loadEndingAd sends a landscape request and a portrait request through
 * DisplayAdNetController, with this object as the listener. onNetResponseListener sends each
 * response to a handler that parses it into that orientation's campaign list, sets its loaded flag
 * and starts image downloads. showEndingAd picks the list for the current orientation and shows an
 * EndingAdDialog. When no ad is ready, it shows the AlertDialog from showNormalEndingDialog
 * instead. Exit buttons go to finishApplication, while cancel reports false and reloads both ads.
 */
package com.igaworks.displayad.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.igaworks.displayad.activity.EndingAdDialog;
import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.common.DisplayAdLanguage;
import com.igaworks.displayad.common.DisplayUtil;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.net.DisplayAdNetController;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;

/**
 * Passes itself as the network listener, so every response for requests it sends comes back
 * through onNetResponseListener.
 */
public class IgawEndingSpot implements INetCallbackListener
{
	private Context context;
	/**
	 * Only loadEndingAd sets this to true, and destroy resets it; until then showEndingAd skips
	 * the ad dialog and shows the plain one.
	 */
	private boolean useFinishAd;

	/**
	 * Holds the last EndingAdDialog built; the anonymous cancel button listeners read this field
	 * when clicked, not when they are created.
	 */
	private Dialog adDialog;
	private IgawDisplayAdParameter daParameter;
	private DisplayAdNetController controller;
	private IEndingAdEventCallbackListener endingAdCallback;
	private DisplayAdLanguage daLanguage;
	/**
	 * Each successful response replaces the whole list. destroy empties both lists but leaves the
	 * loaded flags alone, so after destroy it is the size check in showEndingAd that sends it to
	 * the plain dialog.
	 */
	private ArrayList<InterstitialCampaignListModel> endingPortraitScreenModelList = null;
	private ArrayList<InterstitialCampaignListModel> endingLandscapeScreenModelList = null;
	/**
	 * Set to true once a response parses to a non-empty list, and to false on an empty parse or an
	 * Exception. A null or empty response, or an OutOfMemoryError, leaves it unchanged.
	 */
	private boolean isPortraitEndingAdLoaded = false;
	private boolean isLandEndingAdLoaded = false;
	/**
	 * Leaves context, controller, daParameter and daLanguage null; call setContext or showEndingAd
	 * before loadEndingAd, which needs the controller.
	 */
	public IgawEndingSpot()
	{
		initVariable();
	}

	public IgawEndingSpot(Context cx)
	{
		this.context = cx;
		initVariable();
		// Needed later by showNormalEndingDialog to build the request parameters; after the
		// no-argument constructor, showNormalEndingDialog gets it itself.
		this.daParameter = IgawDisplayAdSpotController.getSDKInstance(cx,false).getParameter();	
		controller = new DisplayAdNetController(this.context);
		// Gives the downloader its context before any response handler starts an image download.
		DAImageDownloader.setContext(cx);
		daLanguage = DisplayAdLanguage.getLanguageInstance(context);
	}

	private void initVariable(){
		useFinishAd = false;
	}
	
	public void setContext(Context cx)
	{
		this.context = cx;
		// the no-argument constructor leaves the controller to this
		if(controller == null)
			controller = new DisplayAdNetController(cx);
	}
	
	public void destroy()
	{
		clearList();
		// Turns useFinishAd off, so showEndingAd falls back to the plain dialog until loadEndingAd
		// runs again.
		initVariable();
	}
	
	private void clearList()
	{
		if(endingPortraitScreenModelList != null)
			endingPortraitScreenModelList.clear();
		if(endingLandscapeScreenModelList != null)
			endingLandscapeScreenModelList.clear();
	}
	

	/**
	 * Both requests carry an empty parameter string; their replies arrive asynchronously through
	 * onNetResponseListener. The context must be an Activity, because it is cast here.
	 */
	public void loadEndingAd(String spotKey){
		useFinishAd = true;
		// the current orientation goes first
		if(getScreenConfiguration((Activity)context)){
			controller.sendRequest(DisplayAdNetController.GET_LANDSCAPE_ENDING_AD, "", spotKey ,this);
			controller.sendRequest(DisplayAdNetController.GET_PORTRAIT_ENDING_AD, "",spotKey ,this);
		}else{
			controller.sendRequest(DisplayAdNetController.GET_PORTRAIT_ENDING_AD, "", spotKey ,this);
			controller.sendRequest(DisplayAdNetController.GET_LANDSCAPE_ENDING_AD, "",spotKey ,this);
		}
	}
	
	/**
	 * Follows the host window: if its FLAG_FULLSCREEN bit is set, the dialog theme is also
	 * fullscreen. A non-Activity context makes the cast throw; the exception is swallowed and the
	 * non-fullscreen default is returned.
	 */
	public int getDialogStyle(Context context){
		int dialogStyle = android.R.style.Theme_Translucent_NoTitleBar;
		try
		{
			Activity activity = (Activity) context;
			int flg = activity.getWindow().getAttributes().flags;
			if ((flg & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) 
				dialogStyle = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			else
				dialogStyle = android.R.style.Theme_Translucent_NoTitleBar;
		}catch(Exception e){
		}
		
		return dialogStyle;
	}
	
	/**
	 * Returns true only for ORIENTATION_LANDSCAPE; any other value, such as undefined, counts as
	 * portrait.
	 */
	public boolean getScreenConfiguration(Activity activity){
		boolean isLandscape = false;
		Configuration config = activity.getResources().getConfiguration();
		
		switch (config.orientation){
		case Configuration.ORIENTATION_PORTRAIT : 
			isLandscape = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE :
			isLandscape = true;
			break;
		}
		
		return isLandscape;
	}
	
	/**
	 * Shows the ad dialog only if useFinishAd is on and the flag and list for the current
	 * orientation are both set. Every other path, an exception included, ends in
	 * showNormalEndingDialog.
	 */
	public void showEndingAd(Context context, final String spotKey){
		try
		{
			setContext(context);
			int style = getDialogStyle(context);
			boolean isLandMode = getScreenConfiguration((Activity)context);
			if(isLandMode)
			{
				if(useFinishAd && getLandscapeEndingAdLoaded())
				{
					if(endingLandscapeScreenModelList != null && endingLandscapeScreenModelList.size() > 0)
					{
						// The first listener is the exit button and the second is the cancel
						// button.
						adDialog = new EndingAdDialog(context,style,endingLandscapeScreenModelList,new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								finishApplication();
							}
						}, new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								adDialog.dismiss();
								clickCancelBtn();
								// Reloading after a cancel gets fresh lists ready for the next
								// exit attempt and turns useFinishAd back on.
								loadEndingAd(spotKey);
							}
						});
						adDialog.show();
						adDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{

							@Override
							public void onDismiss(DialogInterface dialog)
							{
								
							}
						});
						// Back-key cancellation already dismisses the dialog, so only the cancel
						// callback and the reload are needed here.
						adDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							
							@Override
							public void onCancel(DialogInterface dialog)
							{
								clickCancelBtn();
								loadEndingAd(spotKey);
							}
						});
					}else
						showNormalEndingDialog(context, spotKey);
				}else
					showNormalEndingDialog(context, spotKey);
			}else
			{
				if(useFinishAd && getPortraitEndingAdLoaded())
				{
					if(endingPortraitScreenModelList != null && endingPortraitScreenModelList.size() > 0)
					{
						adDialog = new EndingAdDialog(context,style,endingPortraitScreenModelList,new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								finishApplication();
							}	
						}, new View.OnClickListener(){

							@Override
							public void onClick(View v)
							{
								adDialog.dismiss();
								clickCancelBtn();
								loadEndingAd(spotKey);
							}
							
						});
						adDialog.show();
						adDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{

							@Override
							public void onDismiss(DialogInterface dialog)
							{
								
							}
						});
						
						adDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							
							@Override
							public void onCancel(DialogInterface dialog)
							{
								clickCancelBtn();
								loadEndingAd(spotKey);
							}
						});
					}else
						showNormalEndingDialog(context, spotKey);
				}else
					showNormalEndingDialog(context, spotKey);
			}
		}
		catch(Exception e)
		{
			// Covers failures such as a non-Activity context or a dialog that fails to build.
			e.printStackTrace();
			showNormalEndingDialog(context, spotKey);
		}
	}	
	private boolean getPortraitEndingAdLoaded(){
		return this.isPortraitEndingAdLoaded;
	}
	
	private boolean getLandscapeEndingAdLoaded(){
		return this.isLandEndingAdLoaded;
	}
	
	
	/**
	 * Builds a title and message exit prompt in the device language, with OK and Cancel buttons
	 * that follow the same exit and cancel paths as the ad dialog.
	 */
	private void showNormalEndingDialog(Context context, final String spotKey) {
		try	{
			if(daParameter == null)
				daParameter = IgawDisplayAdSpotController.getSDKInstance(context, false).getParameter();
			// This request is sent every time the plain dialog is shown. Its response is ignored,
			// because onNetResponseListener handles only the ending-ad requests.
			String paramter = IgawBase64.encodeString(daParameter.getHttpParams(context, "", spotKey,false));	
			controller.sendRequest(DisplayAdNetController.ENDING_FAILED_TRACKING, paramter, this);	
			
			// An existing instance reloads its strings for the current locale, so a language
			// change since the last call is picked up.
			if(daLanguage == null) {
				daLanguage = DisplayAdLanguage.getLanguageInstance(context);
			} else {
				daLanguage.setMessageByLocale();
			} 

			String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

			AlertDialog.Builder exitDialog = new AlertDialog.Builder(context);
			exitDialog.setMessage(daLanguage.finish_message);
			exitDialog.setTitle(appName);
			// With cancelling disabled, the back key cannot close the dialog; only the two buttons
			// can.
			exitDialog.setCancelable(false);
			
			exitDialog.setPositiveButton(daLanguage.okBtn, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {						
					dialog.dismiss();
					finishApplication();
				}
			});

			exitDialog.setNegativeButton(daLanguage.cancelBtn, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clickCancelBtn();
					dialog.dismiss();
					loadEndingAd(spotKey);
				}
			});			
			exitDialog.create().show();

		} catch (Exception e) {
			// If even the plain prompt cannot be built, the app exits at once rather than leaving
			// the user with no dialog.
			finishApplication();
		}
	}

	/**
	 * adDialog is cleared only when it is still showing. If a listener is registered it receives
	 * true and the Activity is left running; otherwise the Activity finishes itself.
	 */
	public void finishApplication() {
		try {			
			if(adDialog != null){
				if(adDialog.isShowing()){
					adDialog.dismiss();
					adDialog = null;
				}
			}
		} catch (Exception e) {
		}
		
		if(endingAdCallback != null)
			endingAdCallback.OnBtnClickListener(true);
		else{
			// A null context skips finish; a context that is not an Activity makes this cast throw
			// outside any try block.
			Activity a = (Activity) context;
			if(a != null) a.finish();
		}
	}

	/**
	 * Reports false to the listener, meaning the user chose to stay.
	 */
	public void clickCancelBtn() {
		if(endingAdCallback != null) endingAdCallback.OnBtnClickListener(false);
	}
	
	public void setEndingAdEventCallbackListener(IEndingAdEventCallbackListener callbackListener)
	{
		this.endingAdCallback = callbackListener;
	}
	
	/**
	 * Parses the portrait response and, for each non-web campaign, downloads its first image into
	 * a throwaway ImageView. Each download is sized 600 by 900 times the width scale; a scale of
	 * 1.5 gives 900 by 1350.
	 */
	private void callbackGetPortraitEndingAd(String response){
		try
		{
			if (response != null && response.length() > 0)
			{
				endingPortraitScreenModelList = DisplayAdJSON2Converter.convertEndingScreenAd(response);
				if(endingPortraitScreenModelList != null && endingPortraitScreenModelList.size() > 0)
				{
					isPortraitEndingAdLoaded = true;
						for(int index =0; index < endingPortraitScreenModelList.size(); index++)
						{
							InterstitialCampaignListModel listModel = endingPortraitScreenModelList.get(index);
							if(listModel != null && !listModel.isWebContent())
							{
								ImageView temp = new ImageView(context);
								DisplayUtil.initScale((Activity)context);
								double wScale = DisplayUtil.getWidthScale();
								// A campaign with an empty image list throws
								// IndexOutOfBoundsException here, and the catch then sets the flag
								// to false even though the list is already filled.
								DAImageDownloader.downloadWithoutBG(listModel.getImageList().get(0).getImageURL(),temp, (int)(wScale * 600),(int)(wScale * 900));
							}
						}
				}else{
					isPortraitEndingAdLoaded = false;
				}
				
			}
		}catch(Exception e){
			isPortraitEndingAdLoaded = false;
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.gc();
		}
	}
	
	private void callbackGetLandscapeEndingAd(String response){
		try
		{
			if (response != null && response.length() > 0)
			{
				endingLandscapeScreenModelList = DisplayAdJSON2Converter.convertEndingScreenAd(response);
				if(endingLandscapeScreenModelList != null && endingLandscapeScreenModelList.size() > 0)
				{
					isLandEndingAdLoaded = true;
					for(int index = 0; index < endingLandscapeScreenModelList.size(); index++)
					{
						InterstitialCampaignListModel listModel = endingLandscapeScreenModelList.get(index);
						if(listModel != null && !listModel.isWebContent())
						{
							ImageView temp = new ImageView(context);
							DisplayUtil.initScale((Activity)context);
							double wScale = DisplayUtil.getWidthScale();
							// Landscape images are sized 600 by 400 times the width scale; a scale
							// of 2.0 gives 1200 by 800.
							DAImageDownloader.downloadWithoutBG(listModel.getImageList().get(0).getImageURL(),temp, (int)(wScale * 600),(int)(wScale * 400));
						}
					}	
				}else
					isLandEndingAdLoaded = false;

			}
		}catch(Exception e){
			isLandEndingAdLoaded = false;
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * spotKey and timeout are ignored. Other request types, ENDING_FAILED_TRACKING among them, are
	 * dropped.
	 */
	@Override
	public void onNetResponseListener(int requestType, String response, String spotKey, boolean timeout)
	{
		switch(requestType)
		{
		case DisplayAdNetController.GET_LANDSCAPE_ENDING_AD : 
			callbackGetLandscapeEndingAd(response);
			break;
		case DisplayAdNetController.GET_PORTRAIT_ENDING_AD : 
			callbackGetPortraitEndingAd(response);
			break;
		default :
			break;
		}
	}
}
