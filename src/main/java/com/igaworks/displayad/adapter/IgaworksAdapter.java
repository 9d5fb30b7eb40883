/*
 * Connects one spot, found by its key through IgawDisplayAdSpotController, to IGAW's banner view
 * and interstitial dialog. Banner results come back from IgawAdBannerView through the listener
 * methods and go on to the banner spot, which moves to its next network when one fails.
 * Interstitials take one of two paths. showInterstitial uses this network's campaign from the
 * spot's list and fetches the list first when it has none. loadIgawInterstitialAd followed by
 * showIgawInterstitialAd keeps its own loaded list and close button URL in this adapter. Both
 * paths show through the one adDialog field, and every network answer arrives at
 * onNetResponseListener.
 */
package com.igaworks.displayad.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.igaworks.displayad.activity.PopupAdDialog;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DisplayAdJSON2Converter;
import com.igaworks.displayad.core.IgawBannerSpot;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.core.IgawInterstitialSpot;
import com.igaworks.displayad.interfaces.INetCallbackListener;
import com.igaworks.displayad.model.InterstitialCampaignListModel;
import com.igaworks.displayad.net.DisplayAdNetController;
import com.igaworks.displayad.view.IgawAdBannerView;
import com.igaworks.displayad.view.IgawBannerEventListener;

import java.util.ArrayList;

/**
 * The adapter of IGAW's own ads, and of the server-side networks served through it. It reports to
 * the spot of its key, as IgawDisplayAdSpotController keeps it.
 */
public class IgaworksAdapter implements NetworkAdapterInterface, IgawBannerEventListener, INetCallbackListener {

	/**
	 * NetworkAdapterFactory compares the adapter network against this value, and only a match gets
	 * an IgaworksAdapter.
	 */
	public static final String IGAW = "IGAW";

	/**
	 * networkName picks this network's campaign out of a spot's shared list. spotKey is used to
	 * look the spot up again in every callback, so no spot object is kept here.
	 */
	private String networkName;
	private String spotKey;
	/**
	 * Only makeBannerView sets this, so it must run before startBannerAd. pauseBannerAd and
	 * stopBannerAd skip while it is null.
	 */
	private IgawAdBannerView bannerView;
	/**
	 * Both interstitial paths show through this one dialog. showDialog dismisses the previous
	 * dialog before replacing it.
	 */
	private Dialog adDialog;
	/**
	 * Set by the answer to LOAD_IGAW_INTERSTITIAL_AD. showIgawInterstitialAd takes campaigns from
	 * the front, so each loaded campaign is shown at most once.
	 */
	private ArrayList<InterstitialCampaignListModel> loadedList;
	private String loadedCloseBtnURL = "";
	/**
	 * The answer to the fetch carries no context, so the context passed to showInterstitial is
	 * kept here for showCampaign to use.
	 */
	private Context interstitialContext;

	public IgaworksAdapter(String networkName, String spotKey) {
		this.networkName = networkName;
		this.spotKey = spotKey;
	}

	@Override
	public View makeBannerView(Context context) {
		// Each call makes a new view, and that view becomes the one that later start, pause and
		// stop calls reach.
		bannerView = new IgawAdBannerView(context);
		bannerView.setAdBannerEventListener(this);
		return bannerView;
	}

	@Override
	public void startBannerAd(Context context) {
		bannerView.startAd(networkName, spotKey);
	}

	@Override
	public void pauseBannerAd() {
		if (bannerView != null)
			bannerView.pauseAd();
	}

	@Override
	public void stopBannerAd() {
		if (bannerView != null)
			bannerView.stopAd();
	}

	@Override
	public void OnBannerAdReceiveSuccess() {
		// getBannerSpot returns null only before the SDK instance exists; for a key not seen
		// before it makes the spot.
		IgawBannerSpot spot = IgawDisplayAdSpotController.getBannerSpot(spotKey);
		if (spot != null)
			spot.OnBannerAdReceiveSuccess();
	}

	/**
	 * A failure is reported, then the spot moves on to the next network of its schedule.
	 */
	@Override
	public void OnBannerAdReceiveFailed(DAErrorCode errorCode) {
		IgawBannerSpot spot = IgawDisplayAdSpotController.getBannerSpot(spotKey);
		if (spot != null) {
			spot.OnBannerAdReceiveFailed(errorCode);
			// The failure is reported to the spot before it starts the next network in its
			// schedule.
			spot.startNextBanner();
		}
	}

	/**
	 * Shows this network's first campaign of the spot's list, with the spot's close button. When
	 * the list has none, as after the spot's saved settings were loaded, the campaigns are fetched
	 * first (request 2), as IgawAdBannerView does for banners.
	 */
	@Override
	public void showInterstitial(Context context) {
		IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot(spotKey);
		if (spot == null)
			return;
		// The list is fetched only when this network has no campaign, unless the spot reports both
		// isFirstRequest and isGetInterstitialRequested. In that case showCampaign runs at once,
		// finds no campaign and reports 5002.
		if (campaignOf(spot) == null && !(spot.isFirstRequest() && spot.isGetInterstitialRequested())) {
			// The context is stored before the request is sent, because the answer is handled in
			// onNetResponseListener.
			interstitialContext = context;
			new DisplayAdNetController(context).sendRequest(DisplayAdNetController.GET_INTERSTITIAL, networkName, spotKey, this);
			return;
		}
		showCampaign(context, spot);
	}

	private InterstitialCampaignListModel campaignOf(IgawInterstitialSpot spot) {
		ArrayList<InterstitialCampaignListModel> list = spot.getInterstitialCampaignList();
		// Returns the first campaign whose network name matches, or null for a null list, an empty
		// list or no match. For example, with the list [other, networkName] the second entry is
		// returned.
		for (int i = 0; list != null && i < list.size(); i++) {
			if (networkName.equals(list.get(i).getAdNetworkName()))
				return list.get(i);
		}
		return null;
	}

	private void showCampaign(Context context, final IgawInterstitialSpot spot) {
		InterstitialCampaignListModel campaign = campaignOf(spot);
		// Failure covers both a missing campaign and a dialog that could not be shown. Either way
		// the spot gets 5002 and moves to its next network, and dismissing a shown dialog reports
		// the interstitial closed.
		if (campaign == null || !showDialog(context, campaign, spot.getInterstitialCloseBtnURL(), new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				spot.OnInterstitialClosed();
			}
		})) {
			spot.OnInterstitialReceiveFailed(new DAErrorCode(5002));
			spot.startNextInterstitial();
			return;
		}
		// Success is reported only after the dialog is on screen.
		spot.OnInterstitialReceiveSuccess();
	}

	@Override
	public void stopInterstitial() {
		// The dialog is dismissed only while it is showing. Dismissing it also fires its dismiss
		// listener, which reports the close to the spot.
		if (adDialog != null && adDialog.isShowing())
			adDialog.dismiss();
	}

	public void loadIgawInterstitialAd(Context context, String spotKey) {
		// The spotKey parameter hides the field. The answer is routed by the key sent with the
		// request, which may differ from this adapter's own key.
		new DisplayAdNetController(context).sendRequest(DisplayAdNetController.LOAD_IGAW_INTERSTITIAL_AD, networkName, spotKey, this);
	}

	public void showIgawInterstitialAd(Context context, String spotKey) {
		final IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot(spotKey);
		if (spot == null)
			return;
		// Nothing to show covers three cases: never loaded, the last load failed, or every loaded
		// campaign has been shown. All are reported as 5002.
		if (loadedList == null || loadedList.size() == 0) {
			spot.OnIgawInterstitialAdFailedToShow(new DAErrorCode(5002));
			return;
		}
		// remove(0) runs before the dialog is built, so a campaign whose dialog fails to show is
		// also taken off the list.
		if (!showDialog(context, loadedList.remove(0), loadedCloseBtnURL, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				spot.OnIgawInterstitialAdClosed();
			}
		})) {
			spot.OnIgawInterstitialAdFailedToShow(new DAErrorCode(200));
			return;
		}
		spot.OnIgawInterstitialAdShowed();
	}

	/**
	 * The answer to request 2: the spot's campaigns, then shown; to request 11: the campaigns to
	 * show, or why there are none.
	 */
	@Override
	public void onNetResponseListener(int requestType, String response, String spotKey, boolean timeout) {
		IgawInterstitialSpot spot = IgawDisplayAdSpotController.getInterstitialSpot(spotKey);
		// On a timeout or a failed result the spot's old list is kept. showCampaign then shows a
		// campaign or reports 5002 if there still is none.
		if (spot != null && requestType == DisplayAdNetController.GET_INTERSTITIAL) {
			if (!timeout && DisplayAdJSON2Converter.convertResult(response))
				spot.setInterstitialCampaignList(DisplayAdJSON2Converter.convertInterstitialAd(response));
			showCampaign(interstitialContext, spot);
			return;
		}
		if (requestType != DisplayAdNetController.LOAD_IGAW_INTERSTITIAL_AD || spot == null)
			return;
		// The loaded list is cleared first, so any failed load leaves nothing for
		// showIgawInterstitialAd to show.
		loadedList = null;
		// Checks run in order: a timeout gives 5000, a null or empty body gives 200, and a false
		// result gives the server's own result code.
		if (timeout) {
			spot.OnIgawInterstitialAdFailedToLoad(new DAErrorCode(5000));
		} else if (response == null || response.length() == 0) {
			spot.OnIgawInterstitialAdFailedToLoad(new DAErrorCode(200));
		} else if (!DisplayAdJSON2Converter.convertResult(response)) {
			spot.OnIgawInterstitialAdFailedToLoad(new DAErrorCode(DisplayAdJSON2Converter.convertJSONResultCode(response)));
		} else {
			loadedList = DisplayAdJSON2Converter.convertInterstitialAd(response);
			loadedCloseBtnURL = DisplayAdJSON2Converter.convertCloseBtnURL(response);
			// A successful result with no campaigns counts as a load failure with 5002.
			if (loadedList != null && loadedList.size() > 0)
				spot.OnIgawInterstitialAdLoaded();
			else
				spot.OnIgawInterstitialAdFailedToLoad(new DAErrorCode(5002));
		}
	}

	/**
	 * Shows the campaign and sends its impression; false when no dialog can be shown.
	 */
	private boolean showDialog(Context context, InterstitialCampaignListModel campaign, String closeBtnURL, DialogInterface.OnDismissListener onDismiss) {
		try {
			int style = android.R.style.Theme_Translucent_NoTitleBar;
			// A Context that is not an Activity makes this cast throw, and that ends in the catch
			// below returning false. A host window with the fullscreen flag gets the fullscreen
			// translucent theme.
			if ((((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				style = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			// The old dialog is dismissed first, which fires its own dismiss listener, so at most
			// one dialog from this adapter stays open.
			stopInterstitial();
			adDialog = new PopupAdDialog(context, style, campaign, closeBtnURL);
			adDialog.setOnDismissListener(onDismiss);
			adDialog.show();
			String impressionURL = campaign.getImpressionURL();
			// The impression is sent only after show() returns, and only for a URL longer than 4
			// characters, so the empty default sends nothing.
			if (impressionURL != null && impressionURL.length() > 4)
				new DisplayAdNetController(context).sendRequest(DisplayAdNetController.CLICK_IMPRESSION, impressionURL, this);
			return true;
		} catch (Exception e) {
			// Any exception while building or showing the dialog, or sending the impression, makes
			// the caller treat the ad as not shown.
			return false;
		}
	}
}
