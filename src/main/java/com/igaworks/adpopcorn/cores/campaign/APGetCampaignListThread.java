/*
 * Downloads one page of the offerwall campaign list on a background thread, stores the parsed list
 * on the SDK instance and reports a status code to a callback on the main thread. For page 1 the
 * shared AdPOPcornParameter first needs a signature. If it is already initialized, the stored
 * Google id is used. Otherwise the advertising id delivered to a listener is used, and a 3 s timer
 * falls back to an empty id. Other pages post at once. sendRequest performs a form POST and routes
 * its response or failure into sendResult, which clears the downloading flag and picks the status.
 */
package com.igaworks.adpopcorn.cores.campaign;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.APOfferwallCampaignJsonParser;
import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class APGetCampaignListThread extends Thread {

	private Context context;
	/**
	 * When false, every failure reports status 1. When true, a timeout reports 2 and any other
	 * failure, including unparseable JSON, reports 3.
	 */
	private boolean ErrorPopup = false;
	private AdPOPcornParameter params;
	/**
	 * Set only by the connect and socket timeout catches in sendRequest; sendResult reads it to
	 * choose status 2.
	 */
	private boolean serverTimeout = false;
	/**
	 * Page 1 goes through the signature setup in run, and any other value posts straight away. The
	 * value is also sent in the request and used as the slot in setCampaignListArray.
	 */
	private int page_idx;
	private String participated_ckey;
	private APLog apLog = new APLog();
	private final String TAG = "APGetCampaignListThread";
	/**
	 * requestCount and adInfoListenerTimeout are read and written only under the lock on this
	 * thread object. That way, whichever of onResult and the timer task runs first stops the other
	 * from sending.
	 */
	private int requestCount = 0;
	private boolean adInfoListenerTimeout = true;
	private APCampaignListCallback callback;
	/**
	 * Static and bound to the main looper, so the work posted by every instance's sendResult runs
	 * on the UI thread in posting order.
	 */
	private static Handler threadHandler = new Handler(Looper.getMainLooper());
	
	public APGetCampaignListThread(boolean bErrorPopup, Context context, int page_idx
			, String participated_ckey, APCampaignListCallback callback){
		ErrorPopup = bErrorPopup;
		this.context = context;
		this.params = AdPOPcornSDKVer2.getAdPOPcornSDKInstance(this.context).getParameter();
		serverTimeout = false;
		this.page_idx = page_idx;
		this.participated_ckey = participated_ckey;
		requestCount = 0;
		adInfoListenerTimeout = true;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		super.run();
		
		try {
			// Stays true until the runnable posted by sendResult runs on the main thread.
			params.setCampaignListDownloading(true);
			
			if(this.page_idx == 1){
				
				if(params.isInitComplete()){
					
					apLog.logging(TAG, "AdPOPcornParameter already initialized", APLog.D);
					
					// Already initialized: the stored Google id signs the request without waiting
					// for an advertising-id lookup.
					params.setSignature(context, params.getGoogleId());
					
					sendRequest();	
				}else{
					
					apLog.logging(TAG, "AdPOPcornParameter creating...", APLog.D);
					
					DeviceIDManger didManager = DeviceIDManger.getInstance(this.context);
					// A non-null return here skips the timer below, so the page-1 request is then
					// sent only if onResult is invoked.
					AdvertisingIdClient.AdInfo adInfo = didManager.getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
						@Override
						public void onResult(AdvertisingIdClient.AdInfo adInfo) {
							apLog.logging(TAG, "onResult, adInfo : " + adInfo, APLog.D);
							
							// requestCount becomes nonzero when the timer fallback sends the request.
							// A late advertising-id result then sends nothing, which avoids a second
							// request for the same page; the lock makes it wait for the timer's send.
							synchronized (APGetCampaignListThread.this) {
								if(requestCount == 0){
									adInfoListenerTimeout = false;
									
									if(adInfo != null){
										params.setSignature(context, adInfo.getId());
									}else{
										params.setSignature(context, "");
									}
									
									sendRequest();
								}
							}
						}
					});
					
					// Fall back to an empty signature if the advertising id does not arrive in time
					if(adInfo == null){
						try {
							Timer mTimer = new Timer();
							// Runs once after 3000 ms, then cancels its own Timer so the timer
							// thread ends.
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									
									synchronized (APGetCampaignListThread.this) {
										if(adInfoListenerTimeout){
											apLog.logging(TAG, "AdInfo timeout", APLog.D);
											
											params.setSignature(context, "");
											adInfoListenerTimeout = false;	
											requestCount = requestCount + 1;
											sendRequest();
										}
									}
									mTimer.cancel();
								}
							}, 3000);
						} catch (Exception e) {
						}		
					}
				}
			}else{
				apLog.logging(TAG, "page index > 1 && already initialized", APLog.D);
				sendRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendRequest(){
		HttpClient httpClient = null;
		try {
            httpClient =  new DefaultHttpClient();
        	HttpParams httpParams = httpClient.getParams();
        	// Allows 10 s to connect and 10 s per socket read. Expiry lands in the timeout
        	// catches, which mark serverTimeout before reporting.
        	HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        	HttpConnectionParams.setSoTimeout(httpParams, 10000);
        	
        	httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
        		
            String postURL = params.getGetCampaignJsonListUrlForPost();
			HttpPost post = new HttpPost(postURL);
			// The whole payload travels as a single form field q, which params builds from the
			// page index and participated_ckey and which is sent UTF-8 form-encoded.
			String ParamString = params.getPostBase64HttpParam(context, page_idx, participated_ckey);
			List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
			paramValuePair.add(new BasicNameValuePair("q", ParamString));
			
			apLog.logging("IGAW_QA", "APGetCampaignListThread: q : " + ParamString, APLog.D);

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair,HTTP.UTF_8);
			post.setEntity(ent);
			
			HttpResponse responsePOST = httpClient.execute(post);
			HttpEntity httpEntity = responsePOST.getEntity();
			
			if (httpEntity != null) {
				try {
					String httpResponseString = EntityUtils.toString(httpEntity);
					
					sendResult(httpResponseString);

				} finally {
					// Runs even if reading or sendResult throws, so the entity is released before
					// the outer catch reports failure.
					httpEntity.consumeContent();
				}

			} else {
				// A response without a body is reported the same way as a failed request.
				sendResult(null);
			}
        } catch (ConnectTimeoutException e) {
        	serverTimeout = true;
        	sendResult(null);
        	
        } catch ( SocketTimeoutException e) {
        	serverTimeout = true;
        	sendResult(null);
        	
        } catch (Exception e) {
        	e.printStackTrace();
        	sendResult(null);
        }
		// The response text was already read into a string, so shutting the client down before the
		// posted runnable runs loses nothing.
		safeClose(httpClient);
	}
	
	private void sendResult(final String httpResponseString){
		try {	
			if(threadHandler == null){
				threadHandler = new Handler(Looper.getMainLooper());
			}
			threadHandler.post(new Runnable(){
				@Override
				public void run() {
					
					// Cleared before any callback fires, so the callback already sees the download
					// as finished.
					params.setCampaignListDownloading(false);
					
					if(httpResponseString != null){
						apLog.logging("IGAW_QA", "APGetCampaignListThread: httpResponseString : " + httpResponseString, APLog.D);
						
						try {
							// Status 0 is reported only after the parsed list was stored for
							// page_idx. A JSONException from parsing falls through to status 1 or
							// 3.
							AdPOPcornSDKVer2.getAdPOPcornSDKInstance(context).setCampaignListArray(APOfferwallCampaignJsonParser.convertCampaignList(context, httpResponseString), page_idx);
							if(callback != null) callback.onCallback(0);
						} catch (JSONException e) {

							e.printStackTrace();

							if (!ErrorPopup) {
								if(callback != null) callback.onCallback(1);
							} 
							else {
								if(callback != null) callback.onCallback(3);
							}
						}
					}else{
						
						// A null string covers both a missing body and every exception in
						// sendRequest. For example, ErrorPopup true with a connect timeout sets
						// serverTimeout true and gives status 2, while the same case with
						// ErrorPopup false gives 1.
						if (!ErrorPopup) {
							if(callback != null) callback.onCallback(1);
						} 
						else {
							if (serverTimeout) {
								if(callback != null) callback.onCallback(2);
							} else {
								if(callback != null) callback.onCallback(3);
							}
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

    /**
     * Shuts down the client's connection manager and does nothing for a null client or manager. It
     * is called after each request.
     */
    public void safeClose(HttpClient httpClient)
    {   
        if(httpClient != null && httpClient.getConnectionManager() != null){
        	httpClient.getConnectionManager().shutdown();
        }
        
    }
}
