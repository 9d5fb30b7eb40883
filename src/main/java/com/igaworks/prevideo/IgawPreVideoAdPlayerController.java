/*
 * Fetches pre-roll video ad information and fires click impressions, each on its own background
 * thread. Each request uses Apache HttpClient with 5-second connect and read timeouts and records
 * the body and a timeout flag. Unlike the native-ad controller, sendResult runs on the worker
 * thread itself, so onResponse is called off the main thread. The callback gets the request type,
 * the raw body and the timeout flag and must decide success or failure itself.
 */
package com.igaworks.prevideo;

import android.util.Log;

import com.igaworks.displayad.common.DisplayAdLog;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class IgawPreVideoAdPlayerController {

    public final int HTTP_TIMEOUT = 5000;
    private static DisplayAdLog daLog = new DisplayAdLog();
    private String TAG = "IgawVideoAdPlayerController";

    public static final int GetType = 100;
    public static final int PostType = 200;

    public static final int GET_VIDEO_AD_INFO = 0;
    public static final int CLICK_IMPRESSION = 1;

    public void getVideoAdInfo(String innerParam, IgawPreVideoAdPlayerCallback igawVideoAdPlayerCallback ) {
        // Parameters are appended directly after qrstr= without further encoding.
        new GetHttpThread(GET_VIDEO_AD_INFO, GET_VIDEO_AD_INFO_URL + innerParam, igawVideoAdPlayerCallback).start();
    }

    private final String GET_VIDEO_AD_INFO_URL = "https://staging.adserver.example/DA/AdsCenter/AdsCenterService.svc/GetPreloadVideoCampaignBEQ?qrstr=";

    public void clickImpression(String impressionUrl) {
        // A null callback is passed, and sendResult skips click impressions, so nothing is
        // reported for them.
        new GetHttpThread(CLICK_IMPRESSION, impressionUrl, null ).start();
    }

    private class GetHttpThread extends Thread {
        private int requestType = -1;
        /**
         * Starts empty, so a failed request is reported with an empty body.
         */
        private String httpResponseString = "";
        private String httpurl = "";

        /**
         * True only after a connect or socket timeout; it is passed to the callback with the body.
         */
        private boolean timeout;
        private IgawPreVideoAdPlayerCallback igawVideoAdPlayerCallback;

        private GetHttpThread(int requestType, String url, IgawPreVideoAdPlayerCallback igawVideoAdPlayerCallback) {
            this.requestType = requestType;
            this.httpurl = url;
            this.igawVideoAdPlayerCallback = igawVideoAdPlayerCallback;
            timeout = false;
        }

        @Override
        public void run() {
            super.run();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {

                HttpGet getRequest = new HttpGet(httpurl);

                daLog.logging(TAG, "url = " + httpurl, Log.DEBUG, false);

                HttpParams params = httpClient.getParams();

                HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);

                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                HttpResponse getResponse = httpClient.execute(getRequest);

                HttpEntity resEntityGet = getResponse.getEntity();
                httpResponseString = EntityUtils.toString(resEntityGet);
                resEntityGet.consumeContent();

            } catch (SocketTimeoutException | ConnectTimeoutException e) {

                // The body stays "", so the callback sees an empty response together with timeout
                // true.
                timeout = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The client's connections are released after success and failure alike.
            httpClient.getConnectionManager().shutdown();

            // Runs on this background thread, so any UI work in the callback must be moved to the
            // main thread by the callback itself.
            sendResult();
        }

        // Click impressions need no response handling.
        private void sendResult() {
            try {
                // Only video-info requests are reported; click impressions end here.
                if(requestType != IgawPreVideoAdPlayerController.CLICK_IMPRESSION) {
                    daLog.logging(TAG, "httpResponseString = " + httpResponseString, Log.DEBUG, false);

                    // Every failure arrives as an empty string, and the timeout flag is the only
                    // way to tell a timeout from other errors.
                    if(igawVideoAdPlayerCallback != null)
                        igawVideoAdPlayerCallback.onResponse(requestType, httpResponseString, timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
