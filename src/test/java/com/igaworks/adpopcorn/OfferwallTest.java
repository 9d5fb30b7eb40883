/*
 * Tests the campaign-list thread and APNetworkController against the local ad server, through a
 * fresh OfferwallHarness per test. Fetch tests check the status codes the list callback reports
 * and the pages kept in the SDK singleton, including how the advertising-id wait and its 3 s timer
 * interact. Request tests check that each request type gets its own answer, that timeouts are
 * flagged, and how listeners are matched to results. Server delay is a static field, so tearDown
 * resets it and stops the server after every test.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.campaign.APCampaignResultModel;
import com.igaworks.adpopcorn.cores.campaign.APNetworkController;
import com.igaworks.adpopcorn.cores.model.APOfferwallCampaignModel;
import com.igaworks.adpopcorn.interfaces.IAPNetEventListener;
import com.igaworks.util.IgawBase64;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;
import adserver.OfferwallHandler;

/** Against the ad-server stand-in: the campaign-list thread and APNetworkController. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

	private OfferwallHarness h;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, activity and controller.
		h = new OfferwallHarness();
	}

	@After
	public void tearDown() {
		// OfferwallHandler.delay is static and would otherwise slow every later test.
		OfferwallHandler.delay = 0;
		AdServer.stop();
	}

	/**
	 * Reduces a page to its campaign keys, e.g. "[pets, puzzle]", so whole pages compare in one
	 * assertion.
	 */
	private static String keys(List<APOfferwallCampaignModel> list) {
		List<String> keys = new ArrayList<String>();
		for (APOfferwallCampaignModel m : list)
			keys.add(m.getCampaignKey());
		return keys.toString();
	}

	private AdPOPcornParameter params() {
		// Reads the parameters held by the SDK singleton for this activity, where the fetched
		// advertising id is stored.
		return AdPOPcornSDKVer2.getAdPOPcornSDKInstance(h.activity).getParameter();
	}

	@Test
	public void campaignListIsFetchedPageByPageAndKeptPerPage() {
		h.offerAdvertisingId("ad-id-1");
		// The first fetch waits for the offered id, sends the request with it and stores it in the
		// parameters.
		assertEquals(0, h.fetch(true, 1, ""));
		assertEquals("ad-id-1", params().getGoogleId());
		assertEquals(0, h.fetch(true, 2, ""));
		// Pages are kept separately, so fetching page 2 leaves page 1 as it was.
		assertEquals("[farm, quiz, club, video]", keys(h.page(1)));
		assertEquals("[pets, puzzle]", keys(h.page(2)));
		APOfferwallCampaignModel farm = h.page(1).get(0);
		// Joins title, type code, reward info, reward item and icon URL of the first campaign with
		// spaces into one comparable line.
		assertEquals("Farm Days 7 100 Gold [Gold] http://api.example/DA/img/offerwall-icon.png", farm.getTitle() + " "
				+ farm.getCampaignTypeCode() + " " + farm.getCampaignRewardInfo() + " " + farm.getRewardItem() + " " + farm.getIconImgUrl());

		// Initialized: page 1 again goes out at once with the id kept, less the participated campaign.
		assertEquals(0, h.fetch(false, 1, "farm"));
		// With "farm" excluded, page 1 holds the remaining three campaigns followed by "pets".
		assertEquals("[quiz, club, video, pets]", keys(h.page(1)));
	}

	@Test
	public void withoutAnAdvertisingIdTheTimerSendsTheRequestUnsigned() {
		long start = System.currentTimeMillis();
		// With no id offered, the thread waits for the 3 s timer, so the fetch takes at least 3000
		// ms.
		assertEquals(0, h.fetch(true, 1, ""));
		assertTrue(System.currentTimeMillis() - start >= 3000);
		// The id stays empty, yet initialization still counts as complete and the page loads.
		assertEquals("", params().getGoogleId());
		assertTrue(params().isInitComplete());
		assertEquals("[farm, quiz, club, video]", keys(h.page(1)));
	}

	@Test
	public void anAdvertisingIdArrivingWhileTheTimersRequestIsOutSendsNoSecondRequest() {
		OfferwallHandler.delay = 2000;
		h.offerAdvertisingId("ad-id-1", 3800);
		List<Integer> status = h.startFetch(true, 1, "");
		// The timer's request goes out at 3 s and is answered at 5 s; the id comes at 3.8 s.
		OfferwallHarness.waitFor(() -> !status.isEmpty(), 20000);
		long end = System.currentTimeMillis() + 2000;
		// Keeps the looper running two more seconds after the first callback, so a second request
		// caused by the late id would have time to call back.
		OfferwallHarness.waitFor(() -> System.currentTimeMillis() > end, 5000);
		// Exactly one status, 0, proves the late id did not send a second request.
		assertEquals("[0]", status.toString());
	}

	@Test
	public void failuresGiveStatus1WithoutErrorPopupElse2ForATimeoutAnd3Otherwise() throws Exception {
		h.offerAdvertisingId("ad-id-1");
		assertEquals(0, h.fetch(true, 1, ""));
		// The server refuses a page it lacks: the parser throws.
		assertEquals(3, h.fetch(true, 9, ""));
		assertEquals(1, h.fetch(false, 9, ""));
		// A failed page is not stored, so page 9 stays null.
		assertEquals(null, h.page(9));
		// With the server stopped the connection is refused, which is not a timeout, so the codes
		// are 3 and 1.
		AdServer.stop();
		assertEquals(3, h.fetch(true, 2, ""));
		assertEquals(1, h.fetch(false, 2, ""));
		// The socket on loopback port 80 never accepts or answers, so requests connect and then
		// time out. It is closed by try-with-resources so later tests can bind the port.
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
			List<Integer> popup = h.startFetch(true, 2, "");
			List<Integer> quiet = h.startFetch(false, 2, "");
			// Both threads run at once and must finish within 25 s, while the socket is still
			// open.
			OfferwallHarness.waitFor(() -> popup.size() + quiet.size() == 2, 25000);
			assertEquals("[2] [1]", popup + " " + quiet);
		}
	}

	@Test
	public void requestsGetTheirAnswersAndTheSocialRequestPosts() {
		APCampaignResultModel coupons = h.request(APNetworkController.GET_COUPON_INFO, AdPOPcornParameter.OFFERWALL_URL + "coupons", "?usn=user-1");
		assertFalse(coupons.isTimeout());
		// The response string is passed as the failure message, so a mismatch shows the whole
		// answer.
		assertTrue(coupons.getResponseString(), coupons.getResponseString().contains(
				"\"CouponList\":[{\"CouponCode\":\"GIFT-1111-2222\",\"ItemName\":\"100 Gold\"},{\"CouponCode\":\"GIFT-3333-4444\""));

		String joined = h.request(APNetworkController.PARTICIPATE_CAMPAIGN, AdPOPcornParameter.OFFERWALL_URL + "participate", "?usn=user-2&ckey=quiz").getResponseString();
		assertTrue(joined, joined.contains("\"Result\":true"));
		String history = h.request(APNetworkController.GET_CAMPAIGN_HISTORY, AdPOPcornParameter.OFFERWALL_URL + "history", "?usn=user-2").getResponseString();
		// Only the participation time varies, so the pattern accepts any digits, dashes, spaces
		// and colons there. The Quiz Town join just made for user-2 is its only entry, with status
		// "1".
		assertTrue(history, history.matches(".*\"HistoryList\":\\[\\{\"Title\":\"Quiz Town\",\"ParticipationTime\":\"[-0-9 :]+\",\"RewardItem\":\"50 Gold\",\"Status\":\"1\"}].*"));

		// The social request takes a Base64-encoded query instead of a plain "?usn=" string.
		String social = h.request(APNetworkController.GET_SOCIAL_CAMPAIGN, AdPOPcornParameter.OFFERWALL_URL + "social", IgawBase64.encodeString("usn=user-1")).getResponseString();
		assertTrue(social, social.contains("{\"Title\":\"Like our page\",\"SocialType\":\"facebook\",\"RewardInfo\":\"10 Gold\"}"));
	}

	@Test
	public void requestsOfTwoTypesAtOnceGetTheirOwnAnswers() {
		// A 1 s server delay keeps both requests outstanding at once, so each answer must find the
		// listener of its own type.
		OfferwallHandler.delay = 1000;
		final Map<Integer, String> got = new HashMap<Integer, String>();
		// One listener serves both requests, so results are told apart by the type they report.
		IAPNetEventListener listener = (type, rm) -> got.put(type, rm.getResponseString());
		h.net.sendRequest(APNetworkController.GET_COUPON_INFO, AdPOPcornParameter.OFFERWALL_URL + "coupons", "?usn=user-1", listener);
		h.net.sendRequest(APNetworkController.GET_CAMPAIGN_HISTORY, AdPOPcornParameter.OFFERWALL_URL + "history", "?usn=user-1", listener);
		OfferwallHarness.waitFor(() -> got.size() == 2, 15000);
		assertTrue(got.toString(), got.get(APNetworkController.GET_COUPON_INFO).contains("\"CouponList\":[{\"CouponCode\":\"GIFT-1111-2222\""));
		assertTrue(got.toString(), got.get(APNetworkController.GET_CAMPAIGN_HISTORY).contains("\"HistoryList\":[{\"Title\":\"Farm Days\""));
	}

	@Test
	public void aGetThatTimesOutReportsTheTimeoutAndNoAnswer() throws Exception {
		AdServer.stop();
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
			// The socket never answers, so the GET runs into its timeout.
			APCampaignResultModel rm = h.request(APNetworkController.GET_REWARD_ITEM, AdPOPcornParameter.OFFERWALL_URL + "reward", "?usn=user-1");
			assertTrue(rm.isTimeout());
			// A timed-out result carries an empty response string, not null.
			assertEquals("", rm.getResponseString());
		}
	}

	@Test
	public void aMatchedListenerHearsOnceAndAResultWithNoneGoesToAll() {
		final List<String> heard = new ArrayList<String>();
		IAPNetEventListener check = (type, rm) -> heard.add("check:" + type);
		IAPNetEventListener other = (type, rm) -> heard.add("other:" + type);
		// An unknown type only registers its listener.
		h.net.sendRequest(99, null, null, other);
		for (int round = 1; round <= 2; round++) {
			// Both results of a round go to the same check listener.
			h.net.sendRequest(APNetworkController.CHECK_PACKAGE_NAME, "default_schema", "", check);
			h.net.sendRequest(APNetworkController.CHECK_PACKAGE_NAME, "default_schema", "", check);
			// Heard entries build up over the rounds: 2 after round 1 and 4 after round 2.
			final int n = 2 * round;
			OfferwallHarness.waitFor(() -> heard.size() == n, 15000);
		}
		// The second result of each round found no listener of its type; the broadcast kept "other".
		assertEquals("[check:2, other:2, check:2, other:2]", heard.toString());
	}

	@Test
	public void packageChecksLookUpTheDeviceExceptForDefaultSchema() {
		// default_schema and the third package are installed too, so their answers come from the
		// check itself rather than an empty device.
		for (String pkg : new String[] { "com.example.game", "default_schema", "com.skt.skaf.A000Z00040" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(h.activity.getPackageManager()).installPackage(info);
		}
		APCampaignResultModel installed = h.request(APNetworkController.CHECK_PACKAGE_NAME, "com.example.game", "PRE");
		assertTrue(installed.isInstalled());
		// The "PRE" argument marks the result as a pre-package check; an empty string leaves that
		// flag false.
		assertTrue(installed.isPrePackageCheck());
		APCampaignResultModel absent = h.request(APNetworkController.CHECK_PACKAGE_NAME, "com.example.absent", "");
		assertFalse(absent.isInstalled());
		assertFalse(absent.isPrePackageCheck());
		// default_schema is installed yet reports not installed, so that name is never looked up
		// on the device.
		assertFalse(h.request(APNetworkController.CHECK_PACKAGE_NAME, "default_schema", "PRE").isInstalled());
		// The store check takes no URL or query, only looks for the third installed package, and
		// reports false once it is deleted.
		assertTrue(h.request(APNetworkController.CHECK_TSTORE_PACKAGE, null, null).isInstalled());
		shadowOf(h.activity.getPackageManager()).deletePackage("com.skt.skaf.A000Z00040");
		assertFalse(h.request(APNetworkController.CHECK_TSTORE_PACKAGE, null, null).isInstalled());
	}
}
