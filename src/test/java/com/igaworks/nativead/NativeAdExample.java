/*
 * Walks the native-ad meta list and the pre-video info through the same calls as the tests,
 * printing the results instead of asserting on them. The JUnit entry starts the local server and
 * hands the application context to run(Context). One string queue carries both results. The meta
 * callback is delivered on the main looper, so that wait idles the looper; the pre-video callback
 * needs only a blocking poll. The click count is read before and after clickImpression, because
 * the server never resets it.
 */
package com.igaworks.nativead;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import adserver.HttpsAdServer;
import android.content.Context;
import android.os.Looper;

import com.igaworks.prevideo.IgawPreVideoAdInfoModel;
import com.igaworks.prevideo.IgawPreVideoAdPlayerController;
import com.igaworks.prevideo.JSON2PreVideoAdConverter;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Runs the native-ad meta list and the pre-video info against the HTTPS ad-server stand-in: mvn -o test -Dtest=NativeAdExample */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NativeAdExample {

	@Test
	public void run() throws Exception {
		// This does nothing when another test class has already started the server.
		AdServer.start();
		run(RuntimeEnvironment.getApplication());
	}

	/** The native-ad meta list for spot native-1, then the pre-video info for spot video-1 and its click impression, printing each result. */
	public static void run(Context context) throws Exception {
		System.out.println("Native-ad meta list, spot native-1");
		// The meta result is polled out before the video request, so the queue is empty again when
		// the video response arrives.
		final LinkedBlockingQueue<String> result = new LinkedBlockingQueue<String>();
		IgawNativeAdExtension.loadNativeAdMetaList(context, "native-1", new IgawNativeAdExtensionListener() {
			@Override
			public void OnNativeAdMetaRequestSucceeded(String response) {
				result.add("succeeded: " + response);
			}

			@Override
			public void OnNativeAdMetaRequestFailed(IgawNativeAdErrorCode errorCode) {
				result.add("failed: " + errorCode.getErrorCode() + " " + errorCode.getErrorMessage());
			}
		});
		// This waits up to 500 × 20 ms = 10 s, idling the main looper each round so the posted
		// callback can run.
		for (int i = 0; i < 500 && result.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// poll gives null when nothing arrived in time, so "null" is printed.
		System.out.println("  " + result.poll());

		System.out.println("Pre-video info, spot video-1");
		IgawPreVideoAdPlayerController controller = new IgawPreVideoAdPlayerController();
		// On a timeout the body is the empty string, so only "(timeout)" is queued.
		controller.getVideoAdInfo(IgawNativeAdTest.qrstr(context, "video-1"), (type, response, timeout) -> result.add(response + (timeout ? "(timeout)" : "")));
		// This waits up to 10 s and gives null if no response came.
		String body = result.poll(10, TimeUnit.SECONDS);
		System.out.println("  response: " + body);
		IgawPreVideoAdInfoModel model = JSON2PreVideoAdConverter.convertVideoInfoResultModel(body);
		System.out.println("  model: result " + model.getResult() + ", code " + model.getResultCode() + " " + model.getResultMsg()
				+ ", video " + model.getVideoURL() + ", skip after " + model.getSkipSeconds() + " s, redirect " + model.getRedirectURL());
		// Baseline, because click counts persist between runs in the same JVM.
		int clicks = HttpsAdServer.clicks("v1");
		// The impression URL names campaign v1 on the server's ClickImpression path, which raises
		// the count polled below.
		controller.clickImpression(model.getImpressionURL());
		for (int i = 0; i < 500 && HttpsAdServer.clicks("v1") == clicks; i++)
			Thread.sleep(20);
		System.out.println("  click impressions of v1: " + HttpsAdServer.clicks("v1"));
	}
}
