/*
 * Sends display-ad HTTP requests on background threads and delivers the replies to listeners on
 * the main thread. A sendRequest overload first stores the listener under its request type in
 * setCallbackListener, then starts a GetHttpThread or PostHttpThread. GetHttpThread builds a
 * Base64 query from IgawDisplayAdParameter and appends it to the URL. When it finishes, it posts
 * to the shared main-looper handler, which looks up the listener by request type. A listener is
 * removed once it gets its answer, so each request registers again.
 */
package com.igaworks.displayad.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.core.IgawDisplayAdParameter;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.util.IgawBase64;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class DisplayAdNetController{
	
	/**
	 * These constants choose the URL and parameter builder, and key the listener map, so only one
	 * pending listener exists per type.
	 */
	public static final int GET_BANNER = 1;
	public static final int GET_INTERSTITIAL = 2;
	public static final int GET_POPUP_AD = 3;
	public static final int GET_PORTRAIT_ENDING_AD = 4;
	public static final int GET_LANDSCAPE_ENDING_AD = 5;
	public static final int CLICK_IMPRESSION = 6;
	public static final int CLIENT_BANNER_TRACKING = 7;
	public static final int CLIENT_INTERSTITIAL_TRACKING = 8;
	public static final int ENDING_FAILED_TRACKING = 9;
	
	public static final int LOAD_IGAW_INTERSTITIAL_AD = 11;
	
	
	/**
	 * Static and bound to the main looper, so every response callback runs on the UI thread,
	 * whichever thread made the request.
	 */
	private static Handler threadHandler = new Handler(Looper.getMainLooper());
	
	private Context context;
	private DisplayAdLog daLog = new DisplayAdLog();
	
	/**
	 * Insertion order lets setCallbackListener find the oldest entry; the map is created lazily on
	 * the first registration.
	 */
	private LinkedHashMap<Integer, INetCallbackListener> iNetcallbackListeners;
	public DisplayAdNetController(Context context) {
		
		this.context = context;
	}
	
	public void setCallbackListener(int request_type, INetCallbackListener iNetcallbackListener){
		
		if (iNetcallbackListeners==null) {
			iNetcallbackListeners= new LinkedHashMap<Integer, INetCallbackListener>();
		}
		
		// keep the map small by dropping the oldest entry
		if (iNetcallbackListeners.size()>15) {
			// With 16 or more entries, the first key in iteration order, which is the earliest
			// inserted, is dropped before the put.
			int first = iNetcallbackListeners.keySet().iterator().next();
			iNetcallbackListeners.remove(first);
		}
		
		
		// A put on an existing key replaces its listener but keeps its insertion position in a
		// LinkedHashMap, so a replaced entry does not count as newer for eviction.
		if (iNetcallbackListeners.get(request_type)==null || iNetcallbackListeners.get(request_type)!=iNetcallbackListener) {
			iNetcallbackListeners.put(request_type, iNetcallbackListener);	
		}
	}
	
	/**
	 * Click impression and ending failed reporting use this function
	 * @param _request_type CLICK_IMPRESSION / ENDING_FAILED_TRACKING
	 * @param encodedParam impression URL or encoded Httpparams
	 * @param iNetcallbackListener callback Listener
	 */
	public void sendRequest(int _request_type, String encodedParam, INetCallbackListener iNetcallbackListener){
		
		setCallbackListener(_request_type, iNetcallbackListener);
		
		// Any other type only registers the listener here.
		switch(_request_type){
		// No network name or key is given, and CLICK_IMPRESSION matches none of GetHttpThread's
		// parameter branches, so the impression URL is requested exactly as passed.
		case CLICK_IMPRESSION:
		{
			//click tracking impression
			new GetHttpThread(DisplayAdNetController.CLICK_IMPRESSION,encodedParam,"","").start();
			break;
		}
		case ENDING_FAILED_TRACKING:
		{
			//ending failed tracking
			String url = "https://api.example/DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ";
			
			// The already-encoded parameters are posted as the qrstr form field.
			new PostHttpThread(DisplayAdNetController.ENDING_FAILED_TRACKING,url,encodedParam).start();
			break;
		}
		}
	}
	
	/**
	 * Requests an ad campaign for a spot.
	 * @param request_type
	 * @param networkName
	 * @param key spot key
	 * @param iNetcallbackListener
	 */
	public void sendRequest(int request_type, String networkName, String key, 
			INetCallbackListener iNetcallbackListener)
	{
		setCallbackListener(request_type, iNetcallbackListener);
		
		switch(request_type)
		{
			case GET_BANNER:
			{
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=";
				
				new GetHttpThread(GET_BANNER, url, networkName, key).start();			
				break;
			}
			case GET_INTERSTITIAL:
			{
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=";
				
				new GetHttpThread(GET_INTERSTITIAL, url, networkName, key).start();			
				break;
			}
			case GET_POPUP_AD:
			{
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=";
				
				new GetHttpThread(GET_POPUP_AD, url, networkName, key).start();
				break;
			}
			// Both ending-ad types share one URL; GetHttpThread passes true for portrait and false
			// for landscape as the last argument of getHttpEndingParams.
			case GET_PORTRAIT_ENDING_AD:
			{
				
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=";
				
				new GetHttpThread(GET_PORTRAIT_ENDING_AD, url, networkName, key).start();
				break;
			}
			case GET_LANDSCAPE_ENDING_AD:
			{
				
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=";
				
				new GetHttpThread(GET_LANDSCAPE_ENDING_AD, url, networkName, key).start();
				break;
			}
			// Same endpoint as GET_INTERSTITIAL, but its own request type gives it a separate
			// listener entry.
			case LOAD_IGAW_INTERSTITIAL_AD:
			{
				String url = "https://api.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=";
				new GetHttpThread(LOAD_IGAW_INTERSTITIAL_AD, url, networkName, key).start();
				break;
			}
		}
	}
	
	/**
	 * Runs one GET and reports it; timeout is true only after a connect or socket timeout, so an
	 * empty response with timeout false means another error or an empty body.
	 */
	private class GetHttpThread extends Thread{
		
		private final String TAG = "GetHttpThread";
		private int requestType = -1;
		private String httpResponseString = "";
		private String httpurl = "";
		private boolean timeout;
		private String networkName = "";
		private String key = "";
		
		private GetHttpThread(int requestType, String url, String networkName, String key){
			this.requestType = requestType;
			this.httpurl = url;
			this.networkName = networkName;
			this.key = key;
			this.timeout = false;
		}

		@Override
		public void run() {
			super.run();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				
				// The parameter builder produces the query text; it is Base64-encoded and appended
				// right after qrstr= in the URL.
				IgawDisplayAdSpotController controller =IgawDisplayAdSpotController.getSDKInstance(context, false);
				IgawDisplayAdParameter daParameter = controller.getParameter();
				
				String encodedParam = "";
				// Popup requests send an empty network name, while banner and interstitial types
				// pass the caller's through.
				if (requestType == GET_POPUP_AD) {
					encodedParam = IgawBase64.encodeString(daParameter.getHttpParams(context, "", key, true));
				}else if(requestType==GET_BANNER||requestType==GET_INTERSTITIAL||requestType == LOAD_IGAW_INTERSTITIAL_AD){
					encodedParam = IgawBase64.encodeString(daParameter.getHttpParams(context, networkName, key, true));
				}else if(requestType == GET_PORTRAIT_ENDING_AD){
					encodedParam = IgawBase64.encodeString(daParameter.getHttpEndingParams(context, "", key, true));
				}else if(requestType == GET_LANDSCAPE_ENDING_AD){
					encodedParam = IgawBase64.encodeString(daParameter.getHttpEndingParams(context, "", key, false));
				}
				
				
				httpurl = httpurl+encodedParam;
				daLog.logging(TAG, "url = "+httpurl, Log.DEBUG, false);
				
				HttpGet httpGet = new HttpGet(httpurl);

				HttpParams httpParameters = httpClient.getParams();

				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 3000;
				// Allows 3000 ms to connect and 3000 ms between data reads, so a stalled server
				// becomes a timeout after about three seconds at either stage.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 3000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				// Sends the platform's http.agent system property as the User-Agent.
				httpClient.getParams().setParameter(AllClientPNames.USER_AGENT, System.getProperty("http.agent"));                
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				
				//If we have a non-null HttpEntity, read the response the server sent back.
				if(httpEntity != null)
				{		
					httpResponseString = EntityUtils.toString(httpEntity);
					// consumeContent releases the entity's stream once the body has been read.
					httpEntity.consumeContent();
				}else{
					httpResponseString = "";
				}
			} catch (SocketTimeoutException e) {

				// Both timeout kinds set the flag, so listeners can tell a timeout from an empty
				// reply; other exceptions leave it false and the response empty.
				timeout = true;
			} catch (ConnectTimeoutException e){
				timeout = true;
			} catch (Exception e) {
				
				e.printStackTrace();
			} 
			// The client's connections are released after success and failure alike.
			httpClient.getConnectionManager().shutdown();

			// Reached on every path, including after a caught exception, so each finished request
			// is reported once.
			sendResult();
		}
		
		/**
		 * Posts to the main thread; CLICK_IMPRESSION and ENDING_FAILED_TRACKING results are never
		 * delivered to a listener.
		 */
		private void sendResult() {
			
			try{
				
				if(threadHandler == null)
					threadHandler = new Handler(Looper.getMainLooper());
				
				threadHandler.post(new Runnable() {
					@Override
					public void run() {
						try{
							if (requestType != CLICK_IMPRESSION && requestType != ENDING_FAILED_TRACKING) {
								if (iNetcallbackListeners!=null) {
									
									INetCallbackListener iNetCallback = iNetcallbackListeners.get(requestType);
									
									if (iNetCallback ==null) {
										
										// no listener for this request type: notify every registered listener
										Iterator<Integer> iter = iNetcallbackListeners.keySet().iterator();
										
										// Each registered listener gets this type and must ignore
										// types it does not handle, as IgawPopupSpot's switch
										// does.
										while (iter.hasNext()) {
											iNetCallback = iNetcallbackListeners.get(iter.next());
											iNetCallback.onNetResponseListener(requestType, httpResponseString, key, timeout);
										}
									}else{
										
										daLog.logging(TAG, "timeout = "+timeout+", httpResponseString = "+httpResponseString, Log.DEBUG, false);
										iNetCallback.onNetResponseListener(requestType, httpResponseString, key, timeout);
										// Removing the entry after delivery frees the slot; a
										// later request of the same type registers again through
										// sendRequest.
										iNetcallbackListeners.remove(requestType);
									}									
								}								
							}
						}catch(Exception e){}						
					}
				});
			}catch(Exception e){}
			
		}
		
	}
	
	/**
	 * Sends the encoded parameters as a UTF-8 form POST, with the same three-second timeouts as
	 * GetHttpThread; unlike GetHttpThread, it posts nothing to the main thread.
	 */
	private class PostHttpThread extends Thread{
		
		private final String TAG = "PostHttpThread";
		private int requestType = -1;
		private String httpResponseString = "";
		private String httpurl = "";
		private String params = "";
		
		private PostHttpThread(int requestType, String url, String params){
			
			this.requestType = requestType;
			this.httpurl = url;
			this.params = params;			
		}
		
		public void run() {
        	
	        super.run();
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	        try{
	        	
				daLog.logging(TAG, "url = "+httpurl, Log.DEBUG, false);
			
	    		HttpParams hp = httpClient.getParams();
	    		int timeoutConnection = 3000;
	    		HttpConnectionParams.setConnectionTimeout(hp, timeoutConnection);
	    		int timeoutSocket = 3000;
	    		HttpConnectionParams.setSoTimeout(hp, timeoutSocket);
	    		
	    		HttpPost httpPost = new HttpPost(httpurl);
	    		List<NameValuePair> httpPostParams = new ArrayList<NameValuePair>();
	    		httpPostParams.add(new BasicNameValuePair("qrstr", params));
	    		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(httpPostParams, HTTP.UTF_8);
            
	    		httpClient.getParams().setParameter(AllClientPNames.USER_AGENT, System.getProperty("http.agent"));                
	    		httpPost.setEntity(ent);
	    		HttpResponse responsePOST = httpClient.execute(httpPost);

	    		HttpEntity httpEntity = responsePOST.getEntity();
            
	    		if(httpEntity != null)
	    		{		
	    			try{
	    				// The finally block makes consumeContent run even if reading the body
	    				// throws.
	    				httpResponseString = EntityUtils.toString(httpEntity);
	    			}finally{
	    				httpEntity.consumeContent();
	    			}
	    		} 
        	} catch (SocketTimeoutException e) {
			} catch (ConnectTimeoutException e){
			} catch (Exception e) {
				
				e.printStackTrace();
			} 
	        // The client is shut down on every path, as in GetHttpThread.
	        httpClient.getConnectionManager().shutdown();
        }
	}
}
