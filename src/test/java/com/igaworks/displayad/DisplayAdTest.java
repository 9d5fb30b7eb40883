/*
 * Robolectric tests for the banner, interstitial, popup and ending spots. Each test gets a fresh
 * DisplayAdHarness, which starts the AdServer, and the server is stopped afterwards. A test sets
 * up a spot with the harness as listener, triggers it and settles. It then asserts on the
 * harness's event list, on the views found through find, describe and byDescription, and on the
 * server's request and impression counters. A second getSDKInstance call stands for an app
 * restart, after which spots run from what the first run saved.
 */
package com.igaworks.displayad;

import static com.igaworks.displayad.DisplayAdHarness.describe;
import static com.igaworks.displayad.DisplayAdHarness.dialog;
import static com.igaworks.displayad.DisplayAdHarness.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.displayad.activity.EndingAdDialog;
import com.igaworks.displayad.core.IgawBannerSpot;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.core.IgawEndingSpot;
import com.igaworks.displayad.core.IgawInterstitialSpot;
import com.igaworks.displayad.core.IgawPopupSpot;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.displayad.view.IgawAdBannerView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DisplayAdTest {

	private DisplayAdHarness h;

	@Before
	public void setUp() throws Exception {
		h = new DisplayAdHarness();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	/**
	 * Settles before returning, so a test can assert on callbacks and the container's views
	 * straight away.
	 */
	private BannerContainerView startBanner(String spotKey) {
		BannerContainerView container = new BannerContainerView(h.activity);
		IgawBannerSpot spot = IgawDisplayAdSpotController.getBannerSpot(spotKey);
		spot.setBannerContainer(container);
		spot.setBannerEventCallbackListener(h);
		spot.startBannerAd(spotKey);
		h.settle();
		return container;
	}

	private String lastOpened() {
		// Removes the next recorded intent and returns "action data", or null when no activity was
		// started.
		Intent intent = shadowOf(h.activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	private void click(View v) {
		v.performClick();
		h.settle();
	}

	/**
	 * Returns the first view in find's order whose description matches; on failure the message
	 * lists everything describe sees.
	 */
	private static View byDescription(View root, String description) {
		for (View v : find(root, View.class))
			if (description.equals(v.getContentDescription()))
				return v;
		throw new AssertionError("no view " + description + " in " + describe(root));
	}

	@Test
	public void bannerShowsIgawCampaignAfterDroppingUnloadableNetworkThenRefreshesUntilPaused() {
		BannerContainerView container = startBanner("banner-1");
		IgawBannerSpot spot = IgawDisplayAdSpotController.getBannerSpot("banner-1");

		assertEquals(Arrays.asList("banner received"), h.events);
		// AdMob's adapter class is absent: it left the schedule and the key map, IGAW serves
		assertEquals("IGAW", spot.getBannerMediationNetwork());
		assertEquals("", spot.getMediaBannerID("AdMob"));
		ImageView banner = find(container, ImageView.class).get(0);
		assertTrue(banner.getDrawable() != null);
		assertEquals(1, AdServer.count("impression:b1"));
		banner.performClick();
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/landing/b1", lastOpened());

		// server rate 300 s is clamped to 120 s: the view asks again then, and shows it again
		h.later(119);
		assertEquals(1, AdServer.count("request:GetBannerCampaignBEQ"));
		h.later(1);
		assertEquals(2, AdServer.count("request:GetBannerCampaignBEQ"));
		assertEquals(2, AdServer.count("impression:b1"));

		// Once paused, even 400 s of clock brings no new request.
		spot.pauseBannerAd();
		h.later(400);
		assertEquals(2, AdServer.count("request:GetBannerCampaignBEQ"));
	}

	@Test
	public void aSpotBuiltWithoutContextRunsItsSavedEcpmRefresh() {
		// Running the spot once through the controller makes the SDK save its settings, and
		// pausing it stops that spot's own timer.
		startBanner("banner-ecpm");
		IgawDisplayAdSpotController.getBannerSpot("banner-ecpm").pauseBannerAd();
		IgawBannerSpot spot = new IgawBannerSpot();
		spot.setContext(h.activity);
		spot.setBannerContainer(new BannerContainerView(h.activity));
		spot.startBannerAd("banner-ecpm");
		h.settle();
		// Counted after the new spot's first load, so only requests started by its refresh within
		// the next 30 s can raise the count.
		int requests = AdServer.count("request:GetBannerCampaignBEQ");
		// the eCPM refresh asks the server for the spot again
		h.later(30);
		assertTrue(AdServer.count("request:GetBannerCampaignBEQ") > requests);
	}

	@Test
	public void bannerViewFromALayoutRefreshesInOneLoopAfterPauseAndStart() {
		startBanner("banner-1");
		IgawDisplayAdSpotController.getBannerSpot("banner-1").pauseBannerAd();
		IgawAdBannerView view = new IgawAdBannerView(h.activity, null);
		view.startAd("IGAW", "banner-1");
		h.settle();
		// Pausing and then starting the same view once more must leave a single timer: after 120 s
		// exactly one request is added, not two.
		view.pauseAd();
		view.startAd("IGAW", "banner-1");
		h.settle();
		assertTrue(find(view, ImageView.class).get(0).getDrawable() != null);
		int requests = AdServer.count("request:GetBannerCampaignBEQ");
		h.later(120);
		assertEquals(requests + 1, AdServer.count("request:GetBannerCampaignBEQ"));
	}

	@Test
	public void spotsWithoutScheduleServeTheirSavedCampaignsAfterARestart() {
		startBanner("banner-plain");
		IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot("interstitial-plain");
		spot.setInterstitialEventCallbackListener(h);
		spot.showInterstitialAd("interstitial-plain");
		h.settle();
		// The dismiss delivers "interstitial closed", the third expected event; the second round's
		// dialog is never dismissed, so the list ends at its "interstitial received".
		dialog().dismiss();

		IgawDisplayAdSpotController.getSDKInstance(h.activity, true);
		startBanner("banner-plain");
		spot = IgawDisplayAdSpotController.getInterstitialSpot("interstitial-plain");
		spot.setInterstitialEventCallbackListener(h);
		spot.showInterstitialAd("interstitial-plain");
		h.settle();
		assertEquals(Arrays.asList("banner received", "interstitial received", "interstitial closed", "banner received", "interstitial received"), h.events);
	}

	@Test
	public void bannerRotationReportsEachFailureThen5002AfterFullCycle() {
		BannerContainerView container = startBanner("banner-none");

		// IGAW: the spot has no campaigns yet (5001); Cauly: the server's no-campaign code; back at IGAW: 5002
		assertEquals(Arrays.asList("banner failed 5001 (Spot not ready)", "banner failed 3000 (Server result code 3000)",
				"banner failed 5002 (No ad)"), h.events);
		// Three failure callbacks cost only two server requests.
		assertEquals(2, AdServer.count("request:GetBannerCampaignBEQ"));
		h.later(60);
		// With 60 s gone and no new callbacks, the rotation does not try again inside that time.
		assertEquals(3, h.events.size());
		// server rate 5 s is clamped up to 15 s
		assertEquals(15, new IgawAdBannerView(h.activity).getRefreshTime());
		// The failed rotation leaves the container with a single child.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void requestErrorsReachTheListenerWithTheirCodes() throws Exception {
		startBanner("no-such-spot");
		// A result code the server sends for an unknown spot passes to the listener unchanged, as
		// both the number and the message.
		assertEquals("banner failed " + AdServer.UNKNOWN_SPOT + " (Server result code " + AdServer.UNKNOWN_SPOT + ")", h.last());

		// With the server stopped, the next request gets no valid reply, and the SDK reports code
		// 200.
		AdServer.stop();
		IgawPopupSpot popup = new IgawPopupSpot(h.activity);
		popup.setPopupEventCallbackListener(h);
		popup.showPopupAd(h.activity, "popup-1");
		h.settle();
		assertEquals("popup failed 200 (Invalid or empty response)", h.last());

		try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
			popup.showPopupAd(h.activity, "popup-1");
			h.settle();
			assertEquals("popup failed 5000 (Request timed out)", h.last());
		}
		// One callback per failure and no duplicates.
		assertEquals(3, h.events.size());
	}

	@Test
	public void interstitialThroughMediationShowsCampaignWithCloseButton() {
		IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot("interstitial-1");
		spot.setInterstitialEventCallbackListener(h);
		spot.showInterstitialAd("interstitial-1");
		h.settle();

		assertEquals(Arrays.asList("interstitial received"), h.events);
		View root = dialog().getWindow().getDecorView();
		// The campaign image and the close control are both ImageViews with bitmaps, found by
		// their descriptions.
		assertTrue(((ImageView) byDescription(root, "Green interstitial")).getDrawable() != null);
		assertTrue(((ImageView) byDescription(root, "Close")).getDrawable() != null);
		assertEquals(1, AdServer.count("impression:i1"));

		click(byDescription(root, "Close"));
		assertEquals(Arrays.asList("interstitial received", "interstitial closed"), h.events);
		assertFalse(dialog().isShowing());

		// after a restart the spot runs from its saved settings; the adapter fetches the campaigns
		spot = IgawDisplayAdSpotController.getSDKInstance(h.activity, true).getInterstitialSpot("interstitial-1");
		spot.setInterstitialEventCallbackListener(h);
		spot.showInterstitialAd("interstitial-1");
		h.settle();
		assertEquals("interstitial received", h.last());
		assertEquals(2, AdServer.count("impression:i1"));
	}

	@Test
	public void interstitialLoadedDirectlyShowsEachCampaignOnceThenFails() {
		IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot("interstitial-1");
		// Loads without showing; each later show uses up one loaded campaign.
		spot.loadIgawInterstitialAd(h.activity, "interstitial-1", h);
		h.settle();
		assertEquals("ad loaded", h.last());

		spot.showIgawInterstitialAd(h.activity, "interstitial-1");
		h.settle();
		assertEquals("ad showed", h.last());
		byDescription(dialog().getWindow().getDecorView(), "Green interstitial").performClick();
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/landing/i1", lastOpened());
		click(byDescription(dialog().getWindow().getDecorView(), "Close"));
		assertEquals("ad closed", h.last());

		spot.showIgawInterstitialAd(h.activity, "interstitial-1");
		// The second campaign is HTML in a WebView; describe reads it straight after show, with no
		// settle.
		assertTrue(describe(dialog().getWindow().getDecorView()).contains("[web <a href=\"https://www.example.com/landing/i2\">Play now</a>]"));
		dialog().dismiss();
		h.settle();
		spot.showIgawInterstitialAd(h.activity, "interstitial-1");
		// The dismiss also reports "ad closed"; the third show has no campaign left and fails with
		// 5002 at once.
		assertEquals(Arrays.asList("ad loaded", "ad showed", "ad closed", "ad showed", "ad closed", "ad failed to show 5002 (No ad)"), h.events);

		// The direct load path also passes the server's unknown-spot code through unchanged.
		IgawDisplayAdSpotController.getInterstitialSpot("no-such-spot").loadIgawInterstitialAd(h.activity, "no-such-spot", h);
		h.settle();
		assertEquals("ad failed to load " + AdServer.UNKNOWN_SPOT + " (Server result code " + AdServer.UNKNOWN_SPOT + ")", h.last());
	}

	@Test
	public void popupShowsCampaignWithPlainCloseControl() {
		IgawPopupSpot popup = new IgawPopupSpot(h.activity);
		popup.setPopupEventCallbackListener(h);
		popup.showPopupAd(h.activity, "popup-1");
		h.settle();

		assertEquals(Arrays.asList("popup received"), h.events);
		View root = dialog().getWindow().getDecorView();
		// Fixes both the content and the order: one image with its description, any size and a set
		// centre colour, then a text view reading Close.
		assertTrue(describe(root).matches("\\[image Orange popup \\d+x\\d+ #E68214\\] \\[text Close\\]"));
		assertEquals(1, AdServer.count("impression:p1"));
		byDescription(root, "Orange popup").performClick();
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/landing/p1", lastOpened());
		click(byDescription(root, "Close"));
		assertEquals(Arrays.asList("popup received", "popup closed"), h.events);
	}

	@Test
	public void spotsBuiltWithoutAContextCreateTheirControllerWhenAsked() {
		// The popup gets its context from showPopupAd, while the interstitial and ending spots
		// need setContext before they request.
		IgawPopupSpot popup = new IgawPopupSpot();
		popup.setPopupEventCallbackListener(h);
		popup.showPopupAd(h.activity, "popup-1");
		IgawInterstitialSpot interstitial = new IgawInterstitialSpot();
		interstitial.setContext(h.activity);
		interstitial.showInterstitialAd("interstitial-1");
		IgawEndingSpot ending = new IgawEndingSpot();
		ending.setContext(h.activity);
		ending.loadEndingAd("ending-1");
		h.settle();
		assertEquals("popup received", h.last());
		assertTrue(AdServer.count("request:GetInterstitialCampaignBEQ") > 0);
		// Loading ending-1 once makes two ending campaign requests.
		assertEquals(2, AdServer.count("request:GetEndingScreenCampaignBEQ"));
		// A new ending spot that has loaded nothing and has no listener still shows the plain
		// fallback dialog for ending-none.
		ending = new IgawEndingSpot();
		ending.showEndingAd(h.activity, "ending-none");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void endingPagesCampaignsOfCurrentOrientation() {
		IgawEndingSpot ending = new IgawEndingSpot(h.activity);
		ending.setEndingAdEventCallbackListener(h);
		ending.loadEndingAd("ending-1");
		h.settle();
		ending.showEndingAd(h.activity, "ending-1");
		h.settle();

		View root = dialog().getWindow().getDecorView();
		ViewPager pager = find(root, ViewPager.class).get(0);
		// In portrait the pager holds two campaigns, and only the first is counted as seen until
		// the pager moves.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, AdServer.count("impression:e1"));
		pager.setCurrentItem(1);
		h.settle();
		assertEquals(1, AdServer.count("impression:e2"));
		assertEquals(0, AdServer.count("ending-failed:ending-1"));

		TextView cancel = find(root, TextView.class).stream().filter(t -> t.getText().toString().equals("Cancel")).findFirst().get();
		cancel.performClick();
		h.settle();
		assertEquals(Arrays.asList("ending cancel"), h.events);

		// Switches the device to landscape; the same spot shows again without being reloaded and
		// pages only the one landscape campaign, e3.
		RuntimeEnvironment.setQualifiers("+land");
		ending.showEndingAd(h.activity, "ending-1");
		h.settle();
		root = dialog().getWindow().getDecorView();
		assertEquals(1, find(root, ViewPager.class).get(0).getAdapter().getCount());
		assertEquals(1, AdServer.count("impression:e3"));
		find(root, TextView.class).stream().filter(t -> t.getText().toString().equals("Exit")).findFirst().get().performClick();
		h.settle();
		assertEquals(Arrays.asList("ending cancel", "ending exit"), h.events);
	}

	@Test
	public void endingWithoutAdsFallsBackToPlainDialogAndReportsIt() {
		// Sets the application label that the plain dialog uses as its title.
		h.activity.getApplicationInfo().nonLocalizedLabel = "Animal Judy";
		IgawEndingSpot ending = new IgawEndingSpot(h.activity);
		ending.setEndingAdEventCallbackListener(h);
		ending.loadEndingAd("ending-none");
		h.settle();
		ending.showEndingAd(h.activity, "ending-none");
		h.settle();

		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit the app?", shadowOf(plain).getMessage().toString());
		assertEquals("Animal Judy", shadowOf(plain).getTitle().toString());
		assertEquals(1, AdServer.count("ending-failed:ending-none"));
		// The plain dialog's positive button counts as exit, the same callback as the ad dialog's
		// Exit.
		click(plain.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Arrays.asList("ending exit"), h.events);

		// the ad dialog itself, given no campaigns, shows its buttons
		new EndingAdDialog(h.activity, android.R.style.Theme_Translucent_NoTitleBar, new ArrayList<>(), null, null).show();
		assertTrue(describe(dialog().getWindow().getDecorView()).contains("[text Exit]"));
	}
}
