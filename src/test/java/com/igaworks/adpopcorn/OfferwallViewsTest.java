/*
 * Tests the offerwall's views on a 540dp-by-960dp xhdpi screen: landscape campaign grid cells, the
 * coupon dialog and its rows, history rows, the history header and the campaign row. setUp
 * initialises the display scale and language from the activity before any view is built, and every
 * view size asserted is a design size times 1.5. Helpers read a view by id as text, as "text size
 * colour", as shown or gone, or as a bitmap width. Participation and completion come from
 * SharedPreferences, set per test before the adapter builds its cells.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.layout.HistoryHeaderLayout;
import com.igaworks.adpopcorn.activity.offerwall.listview.APCampaignItemRow;
import com.igaworks.adpopcorn.activity.offerwall.listview.APHistoryAdapter;
import com.igaworks.adpopcorn.activity.offerwall.listview.landscape.APLandscapeCampaignAdapter;
import com.igaworks.adpopcorn.activity.offerwall.listview.landscape.APLandscapeCouponAdapter;
import com.igaworks.adpopcorn.activity.offerwall.listview.landscape.APLandscapeHistoryAdapter;
import com.igaworks.adpopcorn.activity.popup.APCouponDialog;
import com.igaworks.adpopcorn.cores.common.APDisplayUtils;
import com.igaworks.adpopcorn.cores.common.APLanguage;
import com.igaworks.adpopcorn.cores.model.APCampaignHistoryListModel;
import com.igaworks.adpopcorn.cores.model.APCouponListModel;
import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;
import com.igaworks.displayad.DisplayAdHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

/** The grid, coupon box and history on a 1080x1920 screen: every design size is scaled by 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
public class OfferwallViewsTest {

	/**
	 * The harness is needed even for views built from hand-made models, since it starts the ad
	 * server the fetch and icon tests use.
	 */
	private OfferwallHarness h;
	private Activity activity;
	private APLanguage language;

	@Before
	public void setUp() throws Exception {
		h = new OfferwallHarness();
		activity = h.activity;
		// Must run before any view is built, since the adapters size everything by this scale.
		APDisplayUtils.initScale(activity);
		language = new APLanguage(activity);
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	private static APOfferwallCampaignModel campaign(String key, int type, String reward, String... items) {
		// Title is "Title " plus the key and the condition is "Do " plus the key. With no items
		// the item list is null instead of empty, and that case gets the "Up to" prefix.
		return new APOfferwallCampaignModel(key, "Title " + key, "", type, reward, "{\"RewardCondition\":\"Do " + key + "\"}",
				items.length == 0 ? null : Arrays.asList(items));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String textSize(View v, int id) {
		TextView tv = (TextView) v.findViewById(id);
		// Gives text, whole pixel size and ARGB colour in hex, e.g. "100 Gold 36px #ffeb4f23".
		return tv.getText() + " " + (int) tv.getTextSize() + "px #" + Integer.toHexString(tv.getCurrentTextColor());
	}

	private static String shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "gone";
	}

	private static int bitmapWidth(View v, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable();
		// 0 stands for no drawable yet, such as an icon still loading; a non-bitmap drawable would
		// throw ClassCastException.
		return d == null ? 0 : d.getBitmap().getWidth();
	}

	/** A grid cell: title, condition, reward text (size, colour), play icon and dim layer. */
	private static String cell(View v) {
		// Ids 4, 5 and 7 are title, condition and reward text; 2 is the play icon and 8 the dim
		// layer.
		return text(v, 4) + " | " + text(v, 5) + " | " + textSize(v, 7) + " | play " + shown(v, 2) + " | dim " + shown(v, 8);
	}

	@Test
	public void gridShowsTheFetchedCampaigns() {
		h.offerAdvertisingId("ad-id-1");
		assertEquals(0, h.fetch(true, 1, ""));
		APLandscapeCampaignAdapter adapter = new APLandscapeCampaignAdapter(activity, 0, h.page(1), language);
		GridView grid = new GridView(activity);
		grid.setAdapter(adapter);
		List<String> cells = new ArrayList<String>();
		final List<View> views = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The grid is passed as parent so cells get the layout params it would use.
			views.add(adapter.getView(i, null, grid));
			cells.add(cell(views.get(i)));
		}
		// Reward size depends on the text length: "50 Gold" keeps 39 px, "100 Gold" drops to 36
		// and "Up to 30 Gold" to 30. Only the video campaign shows the play icon.
		assertEquals(Arrays.asList(
				"Farm Days | Install and open the app | 100 Gold 36px #ffeb4f23 | play gone | dim gone",
				"Quiz Town | Install and play one round | 50 Gold 39px #ffeb4f23 | play gone | dim gone",
				"Book Club | Sign up as a member | Up to 30 Gold 30px #ffeb4f23 | play gone | dim gone",
				"Trailer Time | Watch the whole video | 10 Gold 39px #ffeb4f23 | play shown | dim gone"), cells);
		// The play icon is loaded locally, so it is present at once, 74 px wide.
		assertEquals(74, bitmapWidth(views.get(3), 2));
		// The icons arrive from the ad server, scaled to 128 x 1.5.
		OfferwallHarness.waitFor(() -> bitmapWidth(views.get(0), 1) > 0 && bitmapWidth(views.get(3), 1) > 0, 10000);
		// 128 design px times 1.5 gives 192.
		assertEquals(192, bitmapWidth(views.get(0), 1));
	}

	@Test
	public void badgesFollowTheTypeAndTheDimLayerHidesThem() {
		List<APOfferwallCampaignModel> list = Arrays.asList(campaign("a7", 7, "10 Gold", "Gold"), campaign("a9", 9, "10 Gold", "Gold"),
				campaign("a4", 4, "10 Gold", "Gold"), campaign("a3", 3, "10 Gold", "Gold"), campaign("a16", 16, "10 Gold", "Gold"),
				campaign("n7", 7, "10 Gold", "Gold"), campaign("d7", 7, "10 Gold", "Gold"));
		// Every campaign except "n7" is marked joined; "d7" is also marked complete below.
		for (String key : new String[] { "a7", "a9", "a4", "a3", "a16", "d7" })
			activity.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
		activity.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).edit().putBoolean("d7", true).commit();
		APLandscapeCampaignAdapter adapter = new APLandscapeCampaignAdapter(activity, 0, list, language);
		List<String> rewards = new ArrayList<String>();
		View first = null;
		for (int i = 0; i < list.size(); i++) {
			View v = adapter.getView(i, null, null);
			first = first == null ? v : first;
			rewards.add(textSize(v, 7) + " dim " + shown(v, 8));
		}
		// Joined campaigns of type 7 or 9 show " Installed " and types 4 or 3 show " Joined ",
		// both in blue. A joined type 16, an unjoined one and a completed one keep the reward
		// text. Completion shows the dim layer instead of a badge.
		assertEquals(Arrays.asList(" Installed  39px #ff007aff dim gone", " Installed  39px #ff007aff dim gone",
				" Joined  39px #ff007aff dim gone", " Joined  39px #ff007aff dim gone", "10 Gold 39px #ffeb4f23 dim gone",
				"10 Gold 39px #ffeb4f23 dim gone", "10 Gold 39px #ffeb4f23 dim shown"), rewards);
		// A recycled cell shows its new campaign only.
		View reused = adapter.getView(6, first, null);
		// The adapter fills the view it is given instead of building a new one.
		assertTrue(reused == first);
		assertEquals("Title d7 | Do d7 | 10 Gold 39px #ffeb4f23 | play gone | dim shown", cell(reused));
		// Recycling resets visibility too: the a16 cell shows the play icon and hides the dim
		// layer that d7 left shown.
		assertEquals("Title a16 | Do a16 | 10 Gold 39px #ffeb4f23 | play shown | dim gone", cell(adapter.getView(4, reused, null)));
	}

	@Test
	public void rewardTextShrinksWithItsLength() {
		List<APOfferwallCampaignModel> list = Arrays.asList(campaign("s7", 7, "10 Gold", "Gold"), campaign("s8", 7, "100 Gold", "Gold"),
				campaign("s10", 7, "1,000 Gold", "Gold"), campaign("m7", 7, "5", "Gold", "Ruby"), campaign("m8", 7, "x2", "Gold", "Ruby"),
				campaign("m13", 7, "30 Gold", "Gold", "Ruby"), campaign("none", 7, "30 Gold"));
		APLandscapeCampaignAdapter adapter = new APLandscapeCampaignAdapter(activity, 0, list, language);
		List<String> rewards = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++)
			rewards.add(textSize(adapter.getView(i, null, null), 7));
		// With one item the reward is shown as is: 7 chars is 26 × 1.5 = 39 px, 8 chars 36 px and
		// 10 chars 30 px. Otherwise it gets "Up to " and sizes by the longer text: 7 chars 36, 8
		// chars 33, 13 chars 30.
		assertEquals(Arrays.asList("10 Gold 39px #ffeb4f23", "100 Gold 36px #ffeb4f23", "1,000 Gold 30px #ffeb4f23",
				"Up to 5 36px #ffeb4f23", "Up to x2 33px #ffeb4f23", "Up to 30 Gold 30px #ffeb4f23", "Up to 30 Gold 30px #ffeb4f23"), rewards);
	}

	@Test
	public void couponBoxListsCouponsAndALongPressCopiesTheCode() {
		List<APCouponListModel> coupons = Arrays.asList(new APCouponListModel("GIFT-1111-2222", "100 Gold"), new APCouponListModel("GIFT-3333-4444", "5 Ruby"));
		APCouponDialog dialog = new APCouponDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, 0, language, coupons);
		dialog.show();
		// The looper must idle so the dialog's list lays out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		View root = dialog.getWindow().getDecorView();
		// The first TextView in the window is the dialog title.
		assertEquals("Coupon box", DisplayAdHarness.find(root, TextView.class).get(0).getText().toString());
		ListView list = DisplayAdHarness.find(root, ListView.class).get(0);
		assertEquals(2, list.getChildCount());
		// In a coupon row, id 0 is the code line and id 1 the item name.
		assertEquals("Coupon No. : GIFT-3333-4444 | 5 Ruby", text(list.getChildAt(1), 0) + " | " + text(list.getChildAt(1), 1));

		// Long-pressing row 1 copies that row's code, not the first row's, and confirms it with a
		// toast.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals("GIFT-3333-4444", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("Coupon number copied.\n: GIFT-3333-4444", ShadowToast.getTextOfLatestToast());

		// The landscape coupon adapter builds rows with the same ids and text.
		View landscapeRow = new APLandscapeCouponAdapter(activity, coupons, language).getView(0, null, list);
		assertEquals("Coupon No. : GIFT-1111-2222 | 100 Gold", text(landscapeRow, 0) + " | " + text(landscapeRow, 1));

		ImageView back = DisplayAdHarness.find(root, ImageView.class).get(0);
		// The back image is 56 px wide at this scale; clicking it dismisses the dialog.
		assertEquals(56, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
		back.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "ko-w540dp-h960dp-xhdpi")
	public void couponBoxWithoutCouponsSaysSoInTheDevicesLanguage() {
		APCouponDialog dialog = new APCouponDialog(activity, android.R.style.Theme_Translucent_NoTitleBar, 0, language, new ArrayList<APCouponListModel>());
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		View root = dialog.getWindow().getDecorView();
		// With no coupons the dialog builds no list, only texts, shown in the ko locale set by
		// this test's qualifiers.
		assertTrue(DisplayAdHarness.find(root, ListView.class).isEmpty());
		List<String> texts = new ArrayList<String>();
		for (TextView tv : DisplayAdHarness.find(root, TextView.class))
			texts.add(tv.getText().toString());
		assertEquals("[쿠폰함, 쿠폰을 길게 누르면 쿠폰 번호가 복사됩니다., 받은 쿠폰이 없습니다.]", texts.toString());
	}

	@Test
	public void historyRowsShowWaitingOrRewarded() {
		List<APCampaignHistoryListModel> rows = Arrays.asList(new APCampaignHistoryListModel("Farm Days", "2026-12-01 10:00", "100 Gold", "2"),
				new APCampaignHistoryListModel("Quiz Town", "2026-12-02 11:30", "50 Gold", "1"));
		// Both adapters must give the same rows, so one loop checks each.
		for (android.widget.BaseAdapter adapter : new android.widget.BaseAdapter[] { new APHistoryAdapter(activity, rows, language),
				new APLandscapeHistoryAdapter(activity, rows, language) }) {
			View row = adapter.getView(0, null, null);
			// Status "2" shows "Rewarded" in grey, and the reward gets a "+ " prefix.
			assertEquals("Farm Days | 2026-12-01 10:00 | + 100 Gold 39px #ffeb4f23 | Rewarded 39px #ff939394",
					text(row, 2) + " | " + text(row, 3) + " | " + textSize(row, 4) + " | " + textSize(row, 5));
			// Recycled for the row whose reward is not yet sent.
			assertTrue(adapter.getView(1, row, null) == row);
			// After recycling, status "1" turns the label to "Joined" in blue, so the adapter
			// resets text and colour on every call.
			assertEquals("Quiz Town | 2026-12-02 11:30 | + 50 Gold 39px #ffeb4f23 | Joined 39px #ff007aff",
					text(row, 2) + " | " + text(row, 3) + " | " + textSize(row, 4) + " | " + textSize(row, 5));
		}
	}

	@Test
	public void historyHeaderAndCampaignRowAreBuiltForTheirMode() {
		// The fourth flag off gives a plain three-child header whose first text is 33 px.
		HistoryHeaderLayout plain = new HistoryHeaderLayout(activity, 0, 1.5, 1.5, false, true);
		assertEquals(3, plain.getChildCount());
		assertEquals(33, (int) ((TextView) plain.findViewById(0)).getTextSize());
		HistoryHeaderLayout gauge = new HistoryHeaderLayout(activity, 0, 1.5, 1.5, true, true);
		HistoryHeaderLayout noGauge = new HistoryHeaderLayout(activity, 0, 1.5, 1.5, true, false);
		// With the fourth flag on, the fifth decides whether the parent of view 6 is visible;
		// views 6 and 9 exist either way.
		assertEquals(View.VISIBLE, ((View) gauge.findViewById(6).getParent()).getVisibility());
		assertEquals(View.GONE, ((View) noGauge.findViewById(6).getParent()).getVisibility());
		assertTrue(noGauge.findViewById(6) instanceof ProgressBar && noGauge.findViewById(9) instanceof TextView);

		// The row must hold views for every id from 0 to 8, since the adapters fill them by id.
		APCampaignItemRow row = APCampaignItemRow.MakeItemListView(activity);
		for (int id = 0; id <= 8; id++)
			assertNotNull("id " + id, row.findViewById(id));
		assertEquals(View.GONE, row.findViewById(8).getVisibility());
		// The dim layer starts hidden and is 160 × 1.5 = 240 px tall.
		assertEquals(240, row.findViewById(8).getLayoutParams().height);
		// The icon's container is 128 × 1.5 = 192 px wide, the same as the loaded icon bitmap.
		assertEquals(192, ((LinearLayout.LayoutParams) ((View) row.findViewById(1).getParent()).getLayoutParams()).width);
	}
}
