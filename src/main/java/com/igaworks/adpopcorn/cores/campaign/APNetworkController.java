/*
 * Runs SDK network calls and package-installed checks, each on a fresh thread selected by an
 * integer request type, and delivers an APCampaignResultModel to an IAPNetEventListener on the
 * main thread. sendRequest first stores the listener under its type. It then starts a GET thread
 * for most types, a POST thread for GET_SOCIAL_CAMPAIGN, or a PackageManager lookup for the two
 * package checks. Each worker finishes by calling httpRequestCallback, which gives the result to
 * the listener stored for that type and removes it, or to every listener when none is stored. The
 * listener map is written on the calling thread and read and pruned on the main thread.
 */
package com.igaworks.adpopcorn.cores.campaign;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.interfaces.IAPNetEventListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class APNetworkController {
	/**
	 * These codes drive sendRequest's switch, key the listener map and come back as the first
	 * argument of onNetResponseListener.
	 */
	public static final int PARTICIPATE_INFO = 0;
	public static final int PARTICIPATE_CAMPAIGN = 1;
	public static final int CHECK_PACKAGE_NAME = 2;
	public static final int REWARD_SCHEME_EVENT = 3;
	public static final int GET_SNS_INFO = 4;
	public static final int CHECK_FB_FAVORITE = 5;
	public static final int REWARD_FB_EVENT = 6;
	public static final int CHECK_TSTORE_PACKAGE = 7;
	public static final int CHECK_TSTORE_PURCHASE = 8;
	public static final int GET_COUPON_INFO = 9;
	public static final int GET_REWARD_ITEM = 10;
	public static final int GET_CAMPAIGN_HISTORY = 11;
	public static final int GET_SOCIAL_CAMPAIGN = 12;
	public static final int GET_SOCIAL_CAMPAIGN_DETAIL = 13;
	public static final int GET_SOCIAL_MY_RANKING = 14;	
	public static final int GET_VIDEO_AD_INFO = 15;
	public static final int COMPLETE_REWARD_VIDEO = 16;
	
	/**
	 * Insertion-ordered, so the first key is the oldest registration. Replacing the listener of an
	 * existing key keeps that key's original position.
	 */
	private LinkedHashMap<Integer, IAPNetEventListener> iAPNetEventListeners;
	private Context context;
	/**
	 * Its params object is what each GetHttpRequestThread builds its own client on.
	 */
	private HttpClient httpClient;
	private HttpParams params;
	private APLog apLog = new APLog();
	
	/**
	 * Static and bound to the main looper, so listener calls run on the UI thread.
	 */
	private static Handler threadHandler = new Handler(Looper.getMainLooper());
	
	public APNetworkController(Context context){
		this.context = context;
		httpClient = new DefaultHttpClient();
		params = httpClient.getParams();
		// These 3 s limits apply to the client that each GetHttpRequestThread builds on params.
		// postSocialCampaignThread builds its own client with 10 s limits.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 3000);
	}
	
	/**
	 * Creates the map on first use and evicts before inserting. At 16 entries the oldest is
	 * dropped and the new one added, giving 16 again, so the map never exceeds 16. A repeated type
	 * overwrites the earlier listener, so when two requests of one type are in flight, the first
	 * response goes to the newest listener.
	 */
	private void setCallbackListener(int requestType, IAPNetEventListener iAPNetEventListener){
		if (iAPNetEventListeners == null){
			iAPNetEventListeners = new LinkedHashMap<Integer, IAPNetEventListener>();
		}
		// Drop the oldest listener once the map grows too large
		if (iAPNetEventListeners.size() > 15){
			int firstKey = iAPNetEventListeners.keySet().iterator().next();
			iAPNetEventListeners.remove(firstKey);
		}
		if (iAPNetEventListeners.get(requestType) == null || iAPNetEventListeners.get(requestType) != iAPNetEventListener)
			iAPNetEventListeners.put(requestType, iAPNetEventListener);
	}
	
	/**
	 * The meaning of url and qString depends on the type. GET types fetch url+qString, and
	 * CHECK_PACKAGE_NAME treats url as a package name and qString as the PRE flag.
	 * GET_SOCIAL_CAMPAIGN posts qString as field q to url, and CHECK_TSTORE_PACKAGE ignores both.
	 */
	public void sendRequest(int requestType, String url, String qString, IAPNetEventListener iAPNetEventListener){
		setCallbackListener(requestType, iAPNetEventListener);
		switch (requestType) {
		case CHECK_PACKAGE_NAME:
			new CheckPackageNameThread(context, CHECK_PACKAGE_NAME, url, qString).start();
			break;
		case PARTICIPATE_INFO:
			new GetHttpRequestThread(PARTICIPATE_INFO, url+qString).start();
			break;
		case PARTICIPATE_CAMPAIGN:
			new GetHttpRequestThread(PARTICIPATE_CAMPAIGN, url+qString).start();
			break;
		case REWARD_SCHEME_EVENT:
			new GetHttpRequestThread(REWARD_SCHEME_EVENT, url+qString).start();
			break;
		case GET_SNS_INFO:
			new GetHttpRequestThread(GET_SNS_INFO, url+qString).start();
			break;
		case CHECK_FB_FAVORITE:
			new GetHttpRequestThread(CHECK_FB_FAVORITE, url+qString).start();
			break;
		case REWARD_FB_EVENT:
			new GetHttpRequestThread(REWARD_FB_EVENT, url+qString).start();
			break;
		case CHECK_TSTORE_PACKAGE:
			new CheckTstorePackageThread(context, CHECK_TSTORE_PACKAGE).start();
			break;
		case CHECK_TSTORE_PURCHASE:
			new GetHttpRequestThread(CHECK_TSTORE_PURCHASE, url+qString).start();
			break;
		case GET_COUPON_INFO:
			new GetHttpRequestThread(GET_COUPON_INFO, url+qString).start();
			break;
		case GET_REWARD_ITEM:
			new GetHttpRequestThread(GET_REWARD_ITEM, url+qString).start();
			break;
		case GET_CAMPAIGN_HISTORY:
			new GetHttpRequestThread(GET_CAMPAIGN_HISTORY, url+qString).start();
			break;
		case GET_SOCIAL_CAMPAIGN:
			new postSocialCampaignThread(GET_SOCIAL_CAMPAIGN, url, qString).start();
			break;
		case GET_SOCIAL_CAMPAIGN_DETAIL:
			new GetHttpRequestThread(GET_SOCIAL_CAMPAIGN_DETAIL, url+qString).start();
			break;
		case GET_SOCIAL_MY_RANKING:
			new GetHttpRequestThread(GET_SOCIAL_MY_RANKING, url+qString).start();
			break;
			
		case GET_VIDEO_AD_INFO:
			new GetHttpRequestThread(GET_VIDEO_AD_INFO, url+qString).start();
			break;
		case COMPLETE_REWARD_VIDEO:
			new GetHttpRequestThread(COMPLETE_REWARD_VIDEO, url+qString).start();
			break;
		// An unknown type starts no thread, but its listener stays in the map, where broadcasts
		// for other types can still reach it.
		default:
			break;
		}		
	}
	
	public class CheckPackageNameThread extends Thread{
		private Context context;
		private int requestType;
		private String packageName = "";
		private boolean isInstalled;
		private boolean isPrePackageCheck;

		/**
		 * isPrePackageCheck must be non-null, and only the exact string PRE sets the flag.
		 */
		public CheckPackageNameThread(Context context, int requestType, String packageName, String isPrePackageCheck){
			this.context = context;
			this.requestType = requestType;
			this.packageName = packageName;			
			isInstalled = false;
			if(isPrePackageCheck.equals("PRE"))
				this.isPrePackageCheck = true;
			else 
				this.isPrePackageCheck = false;
		}
		@Override
		public void run() {
			super.run();

			// A null package or default_schema skips the lookup and is reported as not installed.
			if (packageName != null && !packageName.equals("default_schema")){
				try {
					PackageManager pm = context.getPackageManager();
					// getApplicationInfo throws when the package is absent, and the catch turns
					// that into not installed.
					pm.getApplicationInfo(packageName, 0);
					isInstalled = true;
					
				} catch (Exception e) {
					isInstalled = false;
					
				}
			}

			APCampaignResultModel rm = new APCampaignResultModel();
			rm.setInstalled(isInstalled);
			rm.setPrePackageCheck(isPrePackageCheck);

			httpRequestCallback(requestType, rm);
		}
	}
	
	public class CheckTstorePackageThread extends Thread{
		private Context context;
		private int requestType;
		/**
		 * The fixed package whose presence this thread reports.
		 */
		private String TSTORE_PKG_NAME = "com.skt.skaf.A000Z00040";
		private boolean isInstalled;

		public CheckTstorePackageThread(Context context, int requestType){
			this.context = context;
			this.requestType = requestType;		
			isInstalled = false;
		}
		@Override
		public void run() {
			super.run();

			try {
				PackageManager pm = context.getPackageManager();
				pm.getApplicationInfo(TSTORE_PKG_NAME, 0);
				isInstalled = true;
			} catch (Exception e) {
				isInstalled = false;
			}
			
			APCampaignResultModel rm = new APCampaignResultModel();
			rm.setInstalled(isInstalled);

			httpRequestCallback(requestType, rm);
		}
	}
	
	private class GetHttpRequestThread extends Thread{
		private int requestType;
		/**
		 * Starts empty, so a failed or timed-out request reports an empty string rather than null.
		 */
		private String httpResponseString = "";
		private boolean serverTimeout;
		private String httpurl = "";
		private final String TAG = "GetHttpRequestThread";
		private GetHttpRequestThread(int requestType, String httpurl){
			this.requestType = requestType;
			this.httpurl = httpurl;
			serverTimeout = false;
		}
		
		@Override
		public void run() {
			super.run();
			// Built on the controller's params, so the 3 s connect and read limits apply.
			HttpClient httpClient = new DefaultHttpClient(params);
			try {
				apLog.logging(this.TAG, "requestType = " + requestType, APLog.D);
				apLog.logging(this.TAG, "url = " + httpurl, APLog.D);
				
				HttpGet httpGet = new HttpGet(httpurl);	
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);
				httpEntity.consumeContent();

			} catch (SocketTimeoutException stE) {
				serverTimeout = true;
			} catch (ConnectTimeoutException cE) {
				serverTimeout = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Each thread owns its client, so it shuts the connection manager down whether the
			// request succeeded or failed.
			httpClient.getConnectionManager().shutdown();
						
			APCampaignResultModel rm = new APCampaignResultModel();
			// Both kinds of failure carry an empty response, so this flag is how the listener
			// tells a timeout from any other failure.
			rm.setTimeout(serverTimeout);
			rm.setResponseString(httpResponseString);

			httpRequestCallback(requestType, rm);
		}
	}
	
	public class postSocialCampaignThread extends Thread{
		private int requestType;
		private String httpResponseString = "";
		private boolean serverTimeout;
		private String httpurl = "";
		private final String TAG = "postSocialCampaignThread";
		private String parameter;
		
		public postSocialCampaignThread(int requestType, String httpurl, String parameter){
			this.requestType = requestType;
			this.httpurl = httpurl;
			this.serverTimeout = false;
			this.parameter = parameter;
		}
		
		@Override
		public void run() {
			super.run();
			// Uses its own client, so the 3 s limits of the GET threads' clients do not apply here.
			HttpClient httpClient =  new DefaultHttpClient();
			try {
				apLog.logging(this.TAG, "url = " + httpurl, APLog.D);
				apLog.logging(this.TAG, "q = " + parameter, APLog.D);
				
	        	HttpParams httpParams = httpClient.getParams();
	        	HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
	        	HttpConnectionParams.setSoTimeout(httpParams, 10000);
	        	
	        			
				HttpPost post = new HttpPost(httpurl);
				List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
				paramValuePair.add(new BasicNameValuePair("q", parameter));

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair,HTTP.UTF_8);
				post.setEntity(ent);

				HttpResponse responsePOST = httpClient.execute(post);
				HttpEntity httpEntity = responsePOST.getEntity();
				
				// With no entity the response stays empty and no timeout is flagged, so the
				// listener sees the same result as a generic failure.
				if (httpEntity != null) {
					try {
						httpResponseString = EntityUtils.toString(httpEntity);
						apLog.logging(this.TAG, "httpResponseString = " + httpResponseString, APLog.D);

					} finally {
						httpEntity.consumeContent();
					}

				}
	            
	        } catch (SocketTimeoutException stE) {
				serverTimeout = true;
				stE.printStackTrace();
			} catch (ConnectTimeoutException cE) {
				serverTimeout = true;
				cE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			httpClient.getConnectionManager().shutdown();
	        
			APCampaignResultModel rm = new APCampaignResultModel();
			rm.setTimeout(serverTimeout);
			rm.setResponseString(httpResponseString);

			httpRequestCallback(requestType, rm);
		}
	}
	
	/**
	 * The listener is looked up when the posted runnable runs on the main thread, not when the
	 * worker finishes, so a registration made in between is the one used.
	 */
	private void httpRequestCallback(final int requestType, final APCampaignResultModel rm) {
		try{
			if(threadHandler == null){
				threadHandler = new Handler(Looper.getMainLooper());
			}
			threadHandler.post(new Runnable() {
				@Override
				public void run() {
					// A null map means no listener was ever registered, and the result is dropped.
					if (iAPNetEventListeners != null) {
						IAPNetEventListener ielisnter = iAPNetEventListeners.get(requestType);
						// Without a listener for this type, notify every registered listener
						if (ielisnter == null) {
							Iterator<Integer> iter = iAPNetEventListeners.keySet().iterator();
							while (iter.hasNext()) {
								iAPNetEventListeners.get(iter.next()).onNetResponseListener(requestType, rm);
							}
						} else {
							ielisnter.onNetResponseListener(requestType, rm);
							// Removal makes a matched listener one-shot. For example, if two
							// GET_COUPON_INFO requests both register L, the first response calls L
							// and removes it, and the second response goes to every remaining
							// listener.
							iAPNetEventListeners.remove(requestType);
						}
					}
				}	
			});
		}catch(Exception e){}
	}
}
