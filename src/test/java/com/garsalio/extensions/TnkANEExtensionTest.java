/*
 * Tests TnkANEExtension through AirHost: each call returns "true" or null, while results come back
 * later as "code:level" strings in air.events, in the order the extension sent them. Points are
 * seeded per customer number in TnkSession, and tnk_setCustno picks the number that query and
 * withdraw calls act on. Dialog tests find the latest shown dialog and press its buttons by
 * position through clickButton. The Unity Ads tests drive the init function, which also acts as
 * the ads listener.
 */
package com.garsalio.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.tnkfactory.ad.TnkSession;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TnkANEExtensionTest
{

	private AirHost air;

	@Before
	public void setUp()
	{
		// A fresh activity and host for every test keep each test's event list separate.
		air = new AirHost(new TnkANEExtension(), Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** Clicks button i (0: close, 1: exit) of the latest Tnk dialog. */
	private static void clickButton(int i)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content view holds one layout whose children are the dialog's parts in
		// order.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Child 0 comes before the buttons, so button i is child 1 + i; the exit button (i = 1) is
		// child 2.
		layout.getChildAt(1 + i).performClick();
	}

	@Test
	public void setCustnoChoosesWhosePointsAreQueried()
	{
		// Balances are kept per customer number, so the two customers' 30 and 5 points stay apart.
		TnkSession.addPoints("ann", 30);
		TnkSession.addPoints("bob", 5);
		assertEquals("true", air.call("tnk_setCustno", "ann"));
		assertEquals("true", air.call("tnk_queryPoint"));
		air.call("tnk_setCustno", "bob");
		air.call("tnk_queryPoint");
		// Each query reports the balance of whichever customer was set last, giving 30 then 5.
		assertEquals(Arrays.asList("queryPoint:30", "queryPoint:5"), air.events);
	}

	@Test
	public void withdrawPointTakesTheWholeBalance()
	{
		TnkSession.addPoints("cid", 12);
		air.call("tnk_setCustno", "cid");
		assertEquals("true", air.call("tnk_withdrawPoint"));
		air.call("tnk_queryPoint");
		// Withdrawing reports the whole balance, 12, and leaves 0, which the following query
		// reports.
		assertEquals(Arrays.asList("withdrawPoint:12", "queryPoint:0"), air.events);
	}

	@Test
	public void showAdListShowsTheTitle()
	{
		assertEquals("true", air.call("tnk_showAdList", "Free stars"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Free stars", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void moreAppsReportsOnlyTheExitClose()
	{
		assertEquals("true", air.call("tnk_showMoreAppsWithButtons", "More apps", "Close", "Exit"));
		clickButton(0);
		// Pressing close sends no event; only the exit button reports.
		assertEquals(0, air.events.size());
		air.call("tnk_showMoreAppsWithButtons", "More apps", "Close", "Exit");
		clickButton(1);
		assertEquals(Arrays.asList("metapsExit:metapsExit"), air.events);
	}

	@Test
	public void moreAppsFailureAndMissingArguments()
	{
		// Title, close label and exit label are all required; with only the title the call gives
		// null.
		assertNull(air.call("tnk_showMoreAppsWithButtons", "More apps"));
		// With no activity the dialog cannot be shown; the call still answers "true" and reports
		// metapsPopExit instead.
		air.context.setActivity(null);
		assertEquals("true", air.call("tnk_showMoreAppsWithButtons", "More apps", "Close", "Exit"));
		assertEquals(Arrays.asList("metapsPopExit:metapsPopExit"), air.events);
	}

	@Test
	public void interstitialClosesWithMetapsExitOnlyOncePrepared()
	{
		assertEquals("true", air.call("tnk_showFull"));
		// showFull before prepareFull answers "true" but shows no dialog.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		assertEquals("true", air.call("tnk_prepareFull"));
		air.call("tnk_showFull");
		clickButton(0);
		assertEquals(Arrays.asList("metapsExit:metapsExit"), air.events);
	}

	@Test
	public void unityAdsPlaysToCompletion()
	{
		// The second argument is a boolean flag; with it false the ad plays through and reports
		// unityAdsComplete.
		assertEquals("true", air.call("unityads_init", "1003843", false));
		assertEquals("true", air.call("unityads_isLoaded"));
		assertEquals("true", air.call("unityads_show"));
		assertEquals(Arrays.asList("unityAdsComplete:1"), air.events);
	}

	@Test
	public void unityAdsSkippedFailedFetchAndMissingFlag()
	{
		air.call("unityads_init", "1003843", true);
		((IUnityAdsListener) air.function("unityads_init")).onVideoCompleted("zone", true);
		assertEquals(Arrays.asList("unityAdsSkipped:1"), air.events);
		// A true flag turns on both the debug and the test mode of UnityAds.
		assertTrue(UnityAds.getDebugMode() && UnityAds.getTestMode());

		// Without the flag, init gives null, and the failed init leaves isLoaded answering
		// "false".
		assertNull(air.call("unityads_init", ""));
		assertEquals("false", air.call("unityads_isLoaded"));
	}

}
