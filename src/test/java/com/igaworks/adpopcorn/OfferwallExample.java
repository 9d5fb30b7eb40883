/*
 * Runs the offerwall end to end against the local ad server and prints what each view would show,
 * with no assertions. It offers an advertising id and fetches two campaign pages through
 * OfferwallHarness, then sends participate and package-check requests. It marks campaigns as
 * joined or completed in the preferences the grid adapter reads, then builds a grid cell for every
 * campaign. Coupon boxes for two users and the history list are built from server JSON parsed by
 * rows, and the texts are read through text. It stops the server itself at the end, since this
 * class has no teardown.
 */
package com.igaworks.adpopcorn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offerwall.listview.APHistoryAdapter;
import com.igaworks.adpopcorn.activity.offerwall.listview.landscape.APLandscapeCampaignAdapter;
import com.igaworks.adpopcorn.activity.popup.APCouponDialog;
import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.campaign.APNetworkController;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCampaignHistoryListModel;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;
import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;
import com.igaworks.displayad.DisplayAdHarness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adserver.AdServer;

/** The offerwall against the ad-server stand-in, printing what each part shows: mvn test -Dtest=OfferwallExample */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class OfferwallExample {

	/**
	 * Owns the activity, the network controller and the running ad server for the whole run.
	 */
	private OfferwallHarness h;

	@Test
	public void run() throws Exception {
		h = new OfferwallHarness();
		// Scale is set from the xhdpi, 540dp-wide screen before any view is built, since the
		// adapters size their text and images with it.
		APDisplayUtils.initScale(h.activity);
		APLanguage language = new APLanguage(h.activity);
		// Offering the id first lets the page-1 fetch use it at once instead of waiting for the id
		// timer.
		h.offerAdvertisingId("example-ad-id");

		List<APOfferwallCampaignModel> campaigns = new ArrayList<APOfferwallCampaignModel>();
		for (int page = 1; page <= 2; page++) {
			// fetch blocks until the list thread calls back; the printed status is 0 when the page
			// loaded.
			System.out.println("Campaign list page " + page + ": callback " + h.fetch(true, page, ""));
			for (APOfferwallCampaignModel m : h.page(page))
				System.out.println("   " + m.getCampaignKey() + " type " + m.getCampaignTypeCode() + " \"" + m.getTitle() + "\" " + m.getCampaignRewardInfo());
			// Both pages go into one list so the grid shows every campaign in page order.
			campaigns.addAll(h.page(page));
		}

		// Joins the campaign keyed "pets" for user-1 on the server.
		System.out.println("Participate: " + h.request(APNetworkController.PARTICIPATE_CAMPAIGN, AdPOPcornParameter.OFFERWALL_URL + "participate", "?usn=user-1&ckey=pets").getResponseString());
		// An absent package makes the check report not installed; "PRE" is passed as the third
		// argument.
		System.out.println("Package check: installed " + h.request(APNetworkController.CHECK_PACKAGE_NAME, "com.example.absent", "PRE").isInstalled());
		// The app marks what the user joined and completed.
		h.activity.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).edit().putBoolean("pets", true).putBoolean("farm", true).commit();
		// "farm" is both joined and completed, while "pets" is only joined; the grid cells for
		// these two campaigns differ from the rest.
		h.activity.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).edit().putBoolean("farm", true).commit();

		APLandscapeCampaignAdapter grid = new APLandscapeCampaignAdapter(h.activity, 0, campaigns, language);
		GridView gridView = new GridView(h.activity);
		gridView.setAdapter(grid);
		System.out.println("Grid:");
		for (int i = 0; i < grid.getCount(); i++) {
			// A null convertView makes the adapter build a new cell for every index, so no cell
			// carries another campaign's state.
			View cell = grid.getView(i, null, gridView);
			// View ids 4, 5 and 7 are the title, condition and reward text, 2 the play icon and 8
			// the dim layer. The reward size is printed in pixels after scaling.
			System.out.println("   " + text(cell, 4) + " | " + text(cell, 5) + " | reward [" + text(cell, 7) + "] "
					+ (int) ((TextView) cell.findViewById(7)).getTextSize() + "px" + (cell.findViewById(2).getVisibility() == View.VISIBLE ? " | play icon" : "")
					+ (cell.findViewById(8).getVisibility() == View.VISIBLE ? " | dimmed" : ""));
		}

		for (String usn : new String[] { "user-1", "user-2" }) {
			List<APCouponListModel> coupons = new ArrayList<APCouponListModel>();
			// Each user's coupon list is rebuilt from the server's "CouponList" array; a user with
			// no coupons gets an empty box.
			for (JSONObject c : rows(h.request(APNetworkController.GET_COUPON_INFO, AdPOPcornParameter.OFFERWALL_URL + "coupons", "?usn=" + usn).getResponseString(), "CouponList"))
				coupons.add(new APCouponListModel(c.getString("CouponCode"), c.getString("ItemName")));
			APCouponDialog dialog = new APCouponDialog(h.activity, android.R.style.Theme_Translucent_NoTitleBar, 0, language, coupons);
			dialog.show();
			// Idling the main looper lets the shown dialog finish its posted layout work before
			// its texts are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Coupon box of " + usn + ":");
			for (TextView tv : DisplayAdHarness.find(dialog.getWindow().getDecorView(), TextView.class))
				System.out.println("   " + tv.getText());
			// Dismissed so the next user's box is the only dialog open.
			dialog.dismiss();
		}

		List<APCampaignHistoryListModel> history = new ArrayList<APCampaignHistoryListModel>();
		// Each history entry becomes a model from four string fields of the "HistoryList" array.
		for (JSONObject r : rows(h.request(APNetworkController.GET_CAMPAIGN_HISTORY, AdPOPcornParameter.OFFERWALL_URL + "history", "?usn=user-1").getResponseString(), "HistoryList"))
			history.add(new APCampaignHistoryListModel(r.getString("Title"), r.getString("ParticipationTime"), r.getString("RewardItem"), r.getString("Status")));
		APHistoryAdapter rowsAdapter = new APHistoryAdapter(h.activity, history, language);
		System.out.println("History:");
		for (int i = 0; i < rowsAdapter.getCount(); i++) {
			// History rows need no parent, so null is passed.
			View row = rowsAdapter.getView(i, null, null);
			System.out.println("   " + text(row, 2) + " | " + text(row, 3) + " | " + text(row, 4) + " | " + text(row, 5));
		}
		AdServer.stop();
	}

	private static String text(View v, int id) {
		// Assumes the id exists and is a TextView: a missing view throws NullPointerException,
		// another view type ClassCastException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<JSONObject> rows(String json, String name) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Throws JSONException if the answer is not an object or lacks the named array.
		JSONArray array = new JSONObject(json).getJSONArray(name);
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}
}
