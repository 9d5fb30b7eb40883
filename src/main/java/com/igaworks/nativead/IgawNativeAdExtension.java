/*
 * Requests native-ad metadata for a spot and reports the outcome to a caller's listener. It first
 * waits for the display-ad SDK to finish initializing by re-posting itself on the main looper
 * every 200 ms. It then builds the request parameters from the SDK, Base64-encodes them and hands
 * them to a shared network controller. That controller's internal callback is turned into the
 * listener's succeeded or failed call, and a null listener is ignored. The SDK instance and the
 * controller are static, so all calls share them.
 */
package com.igaworks.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.displayad.common.DisplayAdLog;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.util.IgawBase64;

public class IgawNativeAdExtension {

    private static String TAG = "IgawNativeAdExtension";
    private static DisplayAdLog daLog = new DisplayAdLog();

    private static IgawDisplayAdSpotController sdkInstance;

    private static IgawNativeAdNetController controller;
    /**
     * Creates the controller on first use and returns that same instance on every later call.
     */
    private static IgawNativeAdNetController getController(){
        if(controller != null)
            return controller;
        else{
            controller = new IgawNativeAdNetController();
            return controller;
        }
    }


    public static void loadNativeAdMetaList(final Context context, final String spotKey, final IgawNativeAdExtensionListener listener){
        // Fetched again on every call, retries included, so each initialization check looks at the
        // current SDK instance.
        sdkInstance  = IgawDisplayAdSpotController.getSDKInstance(context, false);

        // If the initialization check throws, the empty catch lets the call go on and build the
        // request as if the SDK were ready.
        try {
            // Retry shortly until the SDK has finished initializing.
            if (!sdkInstance.getBeInitialized()) {
                // The retry runs on the main looper, so a caller's thread needs no Looper of its own.
                final Handler adHandler = new Handler(Looper.getMainLooper());
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-runs the whole method, so retries repeat with no count limit until
                        // initialization reports true.
                        loadNativeAdMetaList(context, spotKey, listener);
                    }
                }, 200);
                daLog.logging(TAG, "loadNativeAdMetaList >> sdk initializing...", DisplayAdLog.D, true);
                return;
            }
        }catch(Exception e){

        }

        // The encoded string goes straight after the qrstr= query key in the controller's meta
        // URL.
        String mParam = IgawBase64.encodeString(sdkInstance.getParameter().getHttpParams(context, "IGAW", spotKey, true));

        // The controller posts its result through a main-looper Handler, so both callbacks below
        // run on the main thread.
        getController().getNativeAdMeta(mParam, new InternalNetCallbackListener() {
            @Override
            public void nativeAdSucceededCallback(String impid) {
                try {


                    if (listener != null) {
                        // If the listener's success handler throws, the catch sends the same
                        // listener a failure with code 200, so one request can report both
                        // outcomes.
                        listener.OnNativeAdMetaRequestSucceeded(impid);
                    }
                }catch (Exception e){
                    if(listener != null) {
                        listener.OnNativeAdMetaRequestFailed(new IgawNativeAdErrorCode(200));
                    }
                }
            }

            @Override
            public void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode) {
                if(listener != null) {
                    listener.OnNativeAdMetaRequestFailed(errorCode);
                }
            }
        });
    }

}
