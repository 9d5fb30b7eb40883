/*
 * Tests the pre-video info request end to end. It fetches spot video-1's campaign, converts it to
 * IgawPreVideoAdInfoModel, pings its impression URL, and then checks an unknown spot and a slow
 * one. The callback queues type, body and timeout flag as one triple. No looper idling is needed
 * because the callback runs on the request's thread, so a blocking poll is enough. Each response
 * is taken before the next request, so the triples never mix.
 */
package com.igaworks.prevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adserver.AdServer;
import adserver.HttpsAdServer;
import android.content.Context;

import com.igaworks.nativead.IgawNativeAdTest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** The pre-video info over HTTPS against the ad-server stand-in; the callback runs on the request's thread. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IgawPreVideoAdTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// start returns early if another test class already started the server.
		AdServer.start();
	}

	@Test
	public void videoInfoConvertsToTheModelCountsItsImpressionAndReportsATimeout() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LinkedBlockingQueue<Object[]> responses = new LinkedBlockingQueue<Object[]>();
		// Array slots: 0 is the request type, 1 the body, and 2 the timeout flag.
		IgawPreVideoAdPlayerCallback callback = (type, body, timeout) -> responses.add(new Object[] {type, body, timeout});
		IgawPreVideoAdPlayerController controller = new IgawPreVideoAdPlayerController();

		controller.getVideoAdInfo(IgawNativeAdTest.qrstr(context, "video-1"), callback);
		// poll gives null after 15 s, and the test then fails on response[0].
		Object[] response = responses.poll(15, TimeUnit.SECONDS);
		assertEquals(IgawPreVideoAdPlayerController.GET_VIDEO_AD_INFO, response[0]);
		assertEquals(false, response[2]);
		assertTrue(((String) response[1]).contains("\"VideoURL\":\"http://api.example/video/judy-trailer.mp4\""));
		IgawPreVideoAdInfoModel model = JSON2PreVideoAdConverter.convertVideoInfoResultModel((String) response[1]);
		assertTrue(model.getResult());
		// The skip time and video URL come from the spot's campaign in the server's data.
		assertEquals(5, model.getSkipSeconds());
		assertEquals("http://api.example/video/judy-trailer.mp4", model.getVideoURL());

		// The count is kept across tests, so only the increase is checked, polled for up to 10 s.
		int clicks = HttpsAdServer.clicks("v1");
		controller.clickImpression(model.getImpressionURL());
		for (int i = 0; i < 500 && HttpsAdServer.clicks("v1") == clicks; i++)
			Thread.sleep(20);
		assertEquals(clicks + 1, HttpsAdServer.clicks("v1"));

		// An unknown spot still arrives as a normal response with timeout false; the failure shows
		// only in the converted model, as Result false with code 4001.
		controller.getVideoAdInfo(IgawNativeAdTest.qrstr(context, "no-such-spot"), callback);
		model = JSON2PreVideoAdConverter.convertVideoInfoResultModel((String) responses.poll(15, TimeUnit.SECONDS)[1]);
		assertFalse(model.getResult());
		assertEquals(4001, model.getResultCode());

		controller.getVideoAdInfo(IgawNativeAdTest.qrstr(context, "video-slow"), callback);
		// A spot that answers too slowly yields the type, an empty body and timeout true.
		assertArrayEquals(new Object[] {IgawPreVideoAdPlayerController.GET_VIDEO_AD_INFO, "", true}, responses.poll(15, TimeUnit.SECONDS));
	}
}
