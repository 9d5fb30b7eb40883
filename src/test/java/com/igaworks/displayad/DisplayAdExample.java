/*
 * Drives each display-ad spot in turn against the AdServer and prints what every view shows, plus
 * the server's request and impression counters. One DisplayAdHarness, h, is the Activity, every
 * callback listener and the clock. Each SDK call is followed by h.settle(), so SDK threads finish
 * and main-looper work runs before a view or dialog is read. The same activity is then handed to
 * the native-ad example, and the offerwall example runs last.
 */
package com.igaworks.displayad;

import static com.igaworks.displayad.DisplayAdHarness.describe;
import static com.igaworks.displayad.DisplayAdHarness.dialog;
import static com.igaworks.displayad.DisplayAdHarness.find;

import android.view.View;
import android.widget.TextView;

import com.igaworks.displayad.core.IgawBannerSpot;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.core.IgawEndingSpot;
import com.igaworks.displayad.core.IgawInterstitialSpot;
import com.igaworks.displayad.core.IgawPopupSpot;
import com.igaworks.displayad.view.BannerContainerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import adserver.AdServer;

import com.igaworks.adpopcorn.OfferwallExample;
import com.igaworks.nativead.NativeAdExample;

import org.robolectric.annotation.ConscryptMode;

/** The library example: the display-ad spots, then the native ad and pre-video, then the offerwall, against the ad-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DisplayAdExample {

	private DisplayAdHarness h;

	@After
	public void tearDown() {
		// Stops the server that the harness constructor started, so the next test can start it
		// again.
		AdServer.stop();
	}

	private void show(String what, View root) {
		System.out.println("  " + what + ": " + describe(root));
	}

	/**
	 * Matches either visible text or content description, clicks only the first match in find's
	 * depth-first order, then settles; if nothing matches it does nothing and prints nothing.
	 */
	private void press(View root, String text) {
		for (TextView t : find(root, TextView.class))
			if (t.getText().toString().equals(text) || text.equals(t.getContentDescription())) {
				System.out.println("  press " + text);
				t.performClick();
				h.settle();
				return;
			}
	}

	@Test
	public void run() throws Exception {
		h = new DisplayAdHarness();
		// Echoes each listener callback as it arrives, so the printed lines interleave with the
		// views shown.
		h.print = true;

		System.out.println("Banner, spot banner-1");
		BannerContainerView container = new BannerContainerView(h.activity);
		IgawBannerSpot banner = IgawDisplayAdSpotController.getBannerSpot("banner-1");
		banner.setBannerContainer(container);
		banner.setBannerEventCallbackListener(h);
		banner.startBannerAd("banner-1");
		h.settle();
		show("banner view", container);
		// The click starts an activity that Robolectric only records; getNextStartedActivity
		// removes that intent from the queue and returns it.
		find(container, android.widget.ImageView.class).get(0).performClick();
		System.out.println("  click opens " + org.robolectric.Shadows.shadowOf(h.activity).getNextStartedActivity().getDataString());
		// Advancing 120 s reaches the refresh time the tests expect for banner-1, so the counters
		// printed here should be one request and one impression higher than after the first load.
		h.later(120);
		System.out.println("  after 120 s: banner requests " + AdServer.count("request:GetBannerCampaignBEQ") + ", impressions " + AdServer.count("impression:b1"));
		banner.stopBannerAd();

		System.out.println("Interstitial through mediation, spot interstitial-1");
		IgawInterstitialSpot interstitial = IgawDisplayAdSpotController.getInterstitialSpot("interstitial-1");
		interstitial.setInterstitialEventCallbackListener(h);
		// Goes through the mediation path; the direct load and show calls below use the same key
		// separately.
		interstitial.showInterstitialAd("interstitial-1");
		h.settle();
		// dialog() returns the most recently created dialog, so it must be read before any other
		// dialog appears.
		show("dialog", dialog().getWindow().getDecorView());
		dialog().dismiss();
		h.settle();

		System.out.println("Interstitial direct, spot interstitial-1");
		interstitial.loadIgawInterstitialAd(h.activity, "interstitial-1", h);
		h.settle();
		// Three tries against a spot that DisplayAdTest shows serving two campaigns and then
		// failing; on the third try no new dialog appears, dialog() still returns the dismissed
		// one, isShowing is false and nothing is printed.
		for (int i = 0; i < 3; i++) {
			interstitial.showIgawInterstitialAd(h.activity, "interstitial-1");
			h.settle();
			if (dialog().isShowing()) {
				show("dialog", dialog().getWindow().getDecorView());
				dialog().dismiss();
				h.settle();
			}
		}

		System.out.println("Popup, spot popup-1");
		IgawPopupSpot popup = new IgawPopupSpot(h.activity);
		popup.setPopupEventCallbackListener(h);
		popup.showPopupAd(h.activity, "popup-1");
		h.settle();
		show("dialog", dialog().getWindow().getDecorView());
		// Matches the popup's close control by its text or its content description.
		press(dialog().getWindow().getDecorView(), "Close");

		System.out.println("Ending, spot ending-1, then ending-none");
		IgawEndingSpot ending = new IgawEndingSpot(h.activity);
		ending.setEndingAdEventCallbackListener(h);
		ending.loadEndingAd("ending-1");
		h.settle();
		ending.showEndingAd(h.activity, "ending-1");
		h.settle();
		show("ending dialog", dialog().getWindow().getDecorView());
		press(dialog().getWindow().getDecorView(), "Cancel");
		// Destroyed before the same spot object loads a different key.
		ending.destroy();
		ending.loadEndingAd("ending-none");
		h.settle();
		ending.showEndingAd(h.activity, "ending-none");
		h.settle();
		// ending-none has no campaigns, so the SDK shows a plain AlertDialog instead;
		// ShadowAlertDialog tracks only alert dialogs.
		show("plain dialog", ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		press(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Exit");
		// One summary line of every counter the earlier steps should have raised.
		System.out.println("impressions b1 " + AdServer.count("impression:b1") + ", i1 " + AdServer.count("impression:i1")
				+ ", i2 " + AdServer.count("impression:i2") + ", p1 " + AdServer.count("impression:p1") + ", e1 " + AdServer.count("impression:e1")
				+ "; ending-failed reports " + AdServer.count("ending-failed:ending-none"));

		// Reuses the activity that already holds the SDK instance and is still bound to the
		// running server.
		NativeAdExample.run(h.activity);
		new OfferwallExample().run();
	}
}
