/*
 * Sends GET requests to the ad server, each on a new background thread, and delivers parsed
 * outcomes on the main thread. The public methods pick a request type and a full URL and start a
 * GetHttpThread. That thread runs the request with 5-second connect and read timeouts and stores
 * the body and whether a timeout happened. sendResult then posts a runnable to a static
 * main-looper Handler, which turns that state into a success or failure callback. Native-ad and
 * meta requests reach the callback, while click-impression results are dropped.
 */
package com.igaworks.nativead;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.displayad.common.DisplayAdJSON2Converter;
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

public class IgawNativeAdNetController {

    public final String TAG = "IgawNativeAdNetController";

    /**
     * Static, so every controller instance posts results through the same main-thread handler.
     */
    private static Handler threadHandler = new Handler(Looper.getMainLooper());

    private DisplayAdLog daLog = new DisplayAdLog();

    /**
     * Serves both as the timeout in milliseconds and as the error code reported when a request
     * times out.
     */
    public final int HTTP_TIMEOUT = 5000;
    public static final int GET_NATIVE_AD = 0;
    public static final int CLICK_IMPRESSION = 1;
    public static final int GET_NATIVE_AD_META = 2;

    /**
     * Parameters are appended directly after qrstr=, so callers pass an already encoded string;
     * the extension passes Base64.
     */
    private final String GET_NATIVE_AD_URL = "https://da.adserver.example/DA/AdsCenter/AdsCenterService.svc/GetNativeAdvertisingBEQ?qrstr=";
    private final String GET_NATIVE_AD_META_URL = "https://da.adserver.example/DA/AdsCenter/AdsCenterService.svc/GetNativeAdvertisingMetaBEQ?qrstr=";

    public void getNativeAd(String innerParam, InternalNetCallbackListener internalCallback) {
        new GetHttpThread(GET_NATIVE_AD, GET_NATIVE_AD_URL + innerParam, internalCallback ).start();
    }

    public void getNativeAdMeta(String innerParam, InternalNetCallbackListener internalCallback) {
        new GetHttpThread(GET_NATIVE_AD_META, GET_NATIVE_AD_META_URL + innerParam, internalCallback ).start();
    }

    /**
     * The URL is requested as given; the callback is stored, but sendResult's switch never calls
     * it for this request type.
     */
    public void clickImpression(String impressionUrl, InternalNetCallbackListener internalCallback) {
        new GetHttpThread(CLICK_IMPRESSION, impressionUrl, internalCallback ).start();
    }

    private class GetHttpThread extends Thread {
        private final String TAG = "GetHttpThread";
        /**
         * Chooses which branch sendResult takes once the response is in.
         */
        private int requestType = -1;
        /**
         * Starts empty, so any failed request reaches sendResult with an empty body.
         */
        private String httpResponseString = "";
        private String httpurl = "";

        /**
         * Set only by a connect or socket timeout; it tells a timeout apart from other failures
         * when the body is empty.
         */
        private boolean timeout;

        private InternalNetCallbackListener internalCallback;

        private GetHttpThread(int requestType, String url, InternalNetCallbackListener internalCallback) {
            this.requestType = requestType;
            this.httpurl = url;
            this.internalCallback = internalCallback;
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

                // Sends the platform's default http.agent string as the User-Agent header.
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));

                HttpResponse getResponse = httpClient.execute(getRequest);

                HttpEntity resEntityGet = getResponse.getEntity();
                httpResponseString = EntityUtils.toString(resEntityGet);
                // Consumes the entity fully so its connection can be released before shutdown.
                resEntityGet.consumeContent();

            } catch (SocketTimeoutException | ConnectTimeoutException e) {

                // The body stays empty, so sendResult reports the timeout code instead of code
                // 200.
                timeout = true;
            } catch (Exception e) {
                // Any other error leaves the body empty and the timeout flag false, which ends in
                // a failure with code 200.
                e.printStackTrace();
            }
            // The client's connections are released after success and failure alike.
            httpClient.getConnectionManager().shutdown();

            sendResult();

        }

        // Delivers the result to the callback on the main thread.
        private void sendResult() {
            try {
                // The handler is created at class load, so this only rebuilds it if the static
                // field was ever cleared.
                if (threadHandler == null) {
                    threadHandler = new Handler(Looper.getMainLooper());
                }

                // The response fields are written on this worker thread before post(), so the
                // runnable reads their final values.
                threadHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Native-ad and meta requests share one interpretation of the response.
                        switch (requestType) {
                            case GET_NATIVE_AD:
                            case GET_NATIVE_AD_META:
                                try {
                                    daLog.logging(TAG, "httpResponseString = " + httpResponseString, Log.DEBUG, false);
                                    if (httpResponseString != null && httpResponseString.length() > 0) {
                                        // When the converter reports a successful result, the raw
                                        // JSON body, not a parsed value, is passed on as the
                                        // success payload.
                                        if(DisplayAdJSON2Converter.convertResult(httpResponseString)){
                                            internalCallback.nativeAdSucceededCallback(httpResponseString);
                                        }else{
                                            // A non-empty body that fails the check is reported
                                            // with the server's own result code.
                                            int resultCode = DisplayAdJSON2Converter.convertJSONResultCode(httpResponseString);
                                            internalCallback.nativeAdFailedCallback(new IgawNativeAdErrorCode(resultCode));
                                        }

                                    } else {
                                        // For example, a connect timeout leaves the body "" and
                                        // the flag true, so the failure carries code 5000.
                                        if (timeout) {
                                            internalCallback.nativeAdFailedCallback(new IgawNativeAdErrorCode(HTTP_TIMEOUT));
                                        } else {
                                            internalCallback.nativeAdFailedCallback(new IgawNativeAdErrorCode(200));
                                        }
                                    }
                                }catch(Exception e){
                                    // Any exception while parsing or inside the success callback
                                    // becomes a failure with code 200.
                                    internalCallback.nativeAdFailedCallback(new IgawNativeAdErrorCode(200));
                                }

                                break;
                            // Click impressions fall through here, so their response is logged
                            // nowhere and reported to no one.
                            default:
                                break;
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

}
