/*
 * Tests the native-ad meta list and a single native ad fetched over HTTPS from the local ad server
 * that AdServer.start runs, covering success, server failures and timeouts. Both kinds of listener
 * push into one shared queue: the raw JSON string on success, or the Integer error code on
 * failure. The SDK posts these callbacks to the paused main looper, so next idles that looper and
 * then polls the queue. qrstr rebuilds the parameter string that the meta request sends, so the
 * controller can be driven directly. Each call's result must be taken before the next call,
 * because next returns whatever arrives first.
 */
package com.igaworks.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import adserver.HttpsAdServer;
import android.content.Context;
import android.os.Looper;

import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.util.IgawBase64;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The meta list and the native ad over HTTPS against the ad-server stand-in; results arrive on the (paused) main looper. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IgawNativeAdTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/** The raw JSON of a success, or the code of a failure. */
	private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

	@BeforeClass
	public static void startServer() throws Exception {
		// start returns at once if a server is already running, so the test classes share one
		// server, and its counters are cleared only on the first start.
		AdServer.start();
	}

	@Test
	public void metaListGivesTheRawJsonOrTheServerCodeOr200ForAnEmptyBody() throws Exception {
		IgawNativeAdExtensionListener listener = new IgawNativeAdExtensionListener() {
			@Override
			public void OnNativeAdMetaRequestSucceeded(String response) {
				results.add(response);
			}

			@Override
			public void OnNativeAdMetaRequestFailed(IgawNativeAdErrorCode errorCode) {
				results.add(errorCode.getErrorCode());
			}
		};
		// The listener runs only after next idles the main looper.
		IgawNativeAdExtension.loadNativeAdMetaList(context, "native-1", listener);
		// The cast holds only on success; a failure queues an Integer, and the cast would throw.
		JSONObject meta = new JSONObject((String) next());
		assertTrue(meta.getBoolean("Result"));
		JSONArray ads = meta.getJSONArray("NativeAdList");
		assertEquals(2, ads.length());
		// Index 1 is the spot's second ad, because the server lists the ads in the order its data
		// gives them.
		assertEquals("n2", ads.getJSONObject(1).getString("ImpID"));
		assertEquals("Quiz Safari", ads.getJSONObject(1).getString("Title"));

		// For an unknown spot the server answers Result false with ResultCode 4001, and the
		// listener gets that code as the failure.
		IgawNativeAdExtension.loadNativeAdMetaList(context, "no-such-spot", listener);
		assertEquals(4001, next());
		IgawNativeAdExtension.loadNativeAdMetaList(context, "native-empty", listener);
		// For this spot the server sends status 200 with an empty body, and the failure carries
		// 200 rather than a server code.
		assertEquals(200, next());
	}

	@Test
	public void nativeAdCarriesItsClickImpressionAndATimeoutGives5000() throws Exception {
		IgawNativeAdNetController controller = new IgawNativeAdNetController();
		InternalNetCallbackListener callback = new InternalNetCallbackListener() {
			@Override
			public void nativeAdSucceededCallback(String response) {
				results.add(response);
			}

			@Override
			public void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode) {
				results.add(errorCode.getErrorCode());
			}
		};
		// The full ad, unlike the meta entry, carries Text, ImageURL and ClickImpressionURL.
		controller.getNativeAd(qrstr(context, "native-1"), callback);
		JSONObject ad = new JSONObject((String) next()).getJSONArray("NativeAdList").getJSONObject(0);
		assertEquals("Build a home for every animal.", ad.getString("Text"));
		assertEquals("http://da.adserver.example/DA/img/banner.png", ad.getString("ImageURL"));

		// Click counts survive across tests, so this takes a baseline. clickImpression queues
		// nothing, so the loop below polls the server's count for up to 500 × 20 ms = 10 s.
		int clicks = HttpsAdServer.clicks("n1");
		controller.clickImpression(ad.getString("ClickImpressionURL"), callback);
		for (int i = 0; i < 500 && HttpsAdServer.clicks("n1") == clicks; i++)
			Thread.sleep(20);
		assertEquals(clicks + 1, HttpsAdServer.clicks("n1"));

		// The server holds this spot's answer back long enough for the controller to give up and
		// report 5000.
		controller.getNativeAd(qrstr(context, "native-slow"), callback);
		assertEquals(5000, next());
	}

	/** A request's qrstr, as loadNativeAdMetaList makes it. */
	public static String qrstr(Context context, String spotKey) {
		// The spot's HTTP parameters in Base64; the server decodes them and reads spotkey.
		return IgawBase64.encodeString(IgawDisplayAdSpotController.getSDKInstance(context, false).getParameter().getHttpParams(context, "IGAW", spotKey, true));
	}

	private Object next() throws Exception {
		// 750 rounds of idle plus a 20 ms poll give about 15 s. Without the idle, callbacks posted
		// to the main looper would never run.
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Object result = results.poll(20, TimeUnit.MILLISECONDS);
			if (result != null)
				return result;
		}
		throw new AssertionError("no callback within 15 s");
	}
}
