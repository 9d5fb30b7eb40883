/*
 * Requests a popup ad for a spot, shows it as a dialog and passes the outcome to a registered
 * listener. showPopupAd sends a GET_POPUP_AD request through DisplayAdNetController, with this
 * object as the network callback. The reply arrives on the main thread in onNetResponseListener.
 * callbackGetPopupAd parses it, stores the campaign list and close-button URL, and then calls
 * showPopupAdDialog. Success, failure and dismissal all reach the external listener through the
 * three interface methods at the end. Register that listener before calling showPopupAd, or every
 * outcome is dropped.
 */
package com.igaworks.displayad.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.igaworks.displayad.activity.PopupAdDialog;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.net.DisplayAdNetController;

import java.util.ArrayList;

public class IgawPopupSpot implements IPopupEventCallbackListener, INetCallbackListener{
	
	private IPopupEventCallbackListener popupCallback;
	private DisplayAdNetController controller;
	private Context context;
	/**
	 * Filled only from a successful response; showPopupAdDialog always shows element 0.
	 */
	private ArrayList<InterstitialCampaignListModel> popupAdModelList = null;
	private Dialog adDialog;	
	
	// close button image URL of the popup ad
	private String popupCloseBtnURL = "";
	
	public IgawPopupSpot(){
		
		initVariable();
	}
	
	/**
	 * Builds the network controller and gives the context to DAImageDownloader; the no-argument
	 * constructor leaves the controller null until showPopupAd creates one.
	 */
	public IgawPopupSpot(Context cx){
		
		this.context = cx;
		initVariable();
		controller = new DisplayAdNetController(context);
		DAImageDownloader.setContext(context);
	}
	
	private void initVariable(){
	}
	
	public void setContext(Context cx){
		this.context = cx;
	}
	
	/**
	 * Empties the stored campaign list but keeps the listener, context and controller, so the
	 * object can request again.
	 */
	public void destroy(){
		
		clearList();
		initVariable();
		
	}
	
	private void clearList(){
		if(popupAdModelList != null)
			popupAdModelList.clear();
	}
	
	public void setPopupEventCallbackListener(IPopupEventCallbackListener callbackListener){
		this.popupCallback = callbackListener;
	}
	
	/**
	 * Skips null URLs and any of four characters or fewer; the controller posts no result back for
	 * CLICK_IMPRESSION requests.
	 */
	private void clickImpression(String url){
		
		// impression URL이 Null 일 경우 확인
		if(url != null && url.length() > 4)
			controller.sendRequest(DisplayAdNetController.CLICK_IMPRESSION, url, this);
	}
	
	/**
	 * Replaces the stored context, so the dialog and its theme use the Context passed here; the
	 * call returns at once and the outcome arrives later through the listener.
	 */
	public void showPopupAd(Context cx, String spotKey){
		
		setContext(cx);
		if(controller == null)
			controller = new DisplayAdNetController(cx);
		controller.sendRequest(DisplayAdNetController.GET_POPUP_AD, "", spotKey, this);
		
	}
	
	/**
	 * Any exception here, including one from a null or empty campaign list, is reported as failure
	 * code 200.
	 */
	public void showPopupAdDialog(){
		try{
			int style = getDialogStyle(context);
			clickImpression(popupAdModelList.get(0).getImpressionURL());
			
			if(adDialog != null)
				adDialog = null;		
			
			adDialog = new PopupAdDialog(context, style, popupAdModelList.get(0), this.popupCloseBtnURL);

			adDialog.show();
			
			// The dismiss listener is attached after show(); each dismissal forwards
			// OnPopupAdClosed to the registered listener.
			adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
					OnPopupAdClosed();			
				}
			});
			
			// 성공적으로 팝업광고를 호출한 콜백 발생
			OnPopupAdReceiveSuccess();
		}catch(Exception e){
			e.printStackTrace();
			OnPopupAdReceiveFailed(new DAErrorCode(200));
		}
	}
	
	/**
	 * Falls back to the non-fullscreen translucent theme when the context is not an Activity,
	 * because the failed cast is swallowed; otherwise the host window's FLAG_FULLSCREEN is copied,
	 * so a fullscreen activity gets the Fullscreen theme.
	 */
	public int getDialogStyle(Context context){
		
		int style = android.R.style.Theme_Translucent_NoTitleBar; 
		
		try{
			Activity activity = (Activity)context;
			int flg = activity.getWindow().getAttributes().flags;
			
			if ((flg & WindowManager.LayoutParams.FLAG_FULLSCREEN) ==WindowManager.LayoutParams.FLAG_FULLSCREEN)
			{
				style = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
			
		}catch (Exception e){
			
		}
		
		return style;
	}
	
	/**
	 * Returns true only for ORIENTATION_LANDSCAPE; portrait and every other value give false.
	 */
	public boolean getScreenConfiguration(Activity activity){
		boolean isLandscapeMode; //true == landscape, false == otherwise
		final Configuration config = activity.getResources().getConfiguration();  
		switch(config.orientation)
        {
                case Configuration.ORIENTATION_PORTRAIT:
                	isLandscapeMode = false;
                        break;  
                case Configuration.ORIENTATION_LANDSCAPE:
                	isLandscapeMode = true;
                        break;
			default:
				isLandscapeMode = false;
				 break;
        }  
		
		return isLandscapeMode;
		
	}
	
	/**
	 * Failure codes traced: 5000 on timeout, 5002 when the response parses but holds no campaign,
	 * the server's own code when convertResult is false, and 200 for an empty response or any
	 * parsing exception.
	 */
	private void callbackGetPopupAd(String response, String spotKey, boolean timeout){
		try{
			
			if(timeout){
				
				OnPopupAdReceiveFailed(new DAErrorCode(5000));
			}else{
				
				if(response != null && response.length() > 0){
					
					boolean result = DisplayAdJSON2Converter.convertResult(response);
					if(result){
						
						popupAdModelList = DisplayAdJSON2Converter.convertPopupAd(response);
						popupCloseBtnURL = DisplayAdJSON2Converter.convertCloseBtnURL(response);
						
						if(popupAdModelList != null && popupAdModelList.size()>0){
						
							showPopupAdDialog();
							
						}else{
							
							OnPopupAdReceiveFailed(new DAErrorCode(5002));
						}
					}else{
						
						int resultCode = DisplayAdJSON2Converter.convertJSONResultCode(response);						
						OnPopupAdReceiveFailed(new DAErrorCode(resultCode));						
					}					
				}else{
					
					OnPopupAdReceiveFailed(new DAErrorCode(200));
				}
			}
		}catch(Exception e){
			
			OnPopupAdReceiveFailed(new DAErrorCode(200));
		}
	}

	@Override
	public void onNetResponseListener(int requestType, String response,
			String spotKey, boolean timeout) {
		// The controller may deliver other request types here; they are ignored.
		switch(requestType){
		
		case DisplayAdNetController.GET_POPUP_AD:
			callbackGetPopupAd(response, spotKey, timeout);
			break;
		}		
	}

	@Override
	public void OnPopupAdReceiveSuccess() {
		if(popupCallback != null)
			popupCallback.OnPopupAdReceiveSuccess();
	}

	@Override
	public void OnPopupAdReceiveFailed(DAErrorCode errorCode) {
		if(popupCallback != null)
			popupCallback.OnPopupAdReceiveFailed(errorCode);
	}


	@Override
	public void OnPopupAdClosed() {
		
		if(popupCallback != null)
			popupCallback.OnPopupAdClosed();
		
	}

}
