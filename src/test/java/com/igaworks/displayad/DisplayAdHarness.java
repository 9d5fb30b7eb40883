/*
 * Plays the app's side for the display-ad tests. The constructor starts the AdServer before it
 * builds an Activity and binds the SDK to it, so the SDK's first requests find the server. Every
 * listener interface the spots call is implemented here, and each callback appends a short string
 * to events. Tests drive the SDK, call settle, later or waitFor to let SDK threads and the main
 * looper drain, and then inspect views with the static find, describe and dialog helpers.
 */
package com.igaworks.displayad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.core.IgawDisplayAdSpotController;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.IEndingAdEventCallbackListener;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.interfaces.IgawInterstitialCallbackListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

/** Shared by the display-ad tests and the example: the app's part (an Activity, listeners) and waits. */
public class DisplayAdHarness implements IBannerEventCallbackListener, IInterstitialEventCallbackListener,
		IPopupEventCallbackListener, IEndingAdEventCallbackListener, IgawInterstitialCallbackListener {

	/**
	 * Callbacks in arrival order, each formatted by on and code, for example "banner failed 5002
	 * (No ad)"; tests compare whole lists, so one extra or duplicate callback fails them.
	 */
	public final List<String> events = new ArrayList<String>();
	public final Activity activity;
	/**
	 * Off by default; only the example turns it on.
	 */
	public boolean print;

	public DisplayAdHarness() throws Exception {
		AdServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Tests call getSDKInstance again later to act as an app restart with the same activity.
		IgawDisplayAdSpotController.getSDKInstance(activity, true);
	}

	/** Runs the main looper until the SDK's network and image threads are done. */
	public void settle() {
		// Needs three quiet passes in a row, and any busy pass resets the count: busy, quiet,
		// quiet, quiet ends after four passes, sleeping 20+5+5+5 ms. The loop has no time limit,
		// so an SDK thread that never ends keeps settle from returning.
		for (int quiet = 0; quiet < 3; ) {
			// Runs first in each pass, so main-looper work posted by a thread that has just
			// finished still runs before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				busy |= t.isAlive() && t.getClass().getName().startsWith("com.igaworks");
			quiet = busy ? 0 : quiet + 1;
			sleep(busy ? 20 : 5);
		}
	}

	/** Settles, then moves the clock on (refresh timers). */
	public void later(int seconds) {
		settle();
		// Runs main-looper tasks that fall due within the given time, such as delayed refresh
		// timers. The first settle lets pending timers be posted, and the second lets the requests
		// they start complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle();
	}

	public void waitFor(BooleanSupplier condition) {
		// Polls for up to 15000 ms, idling the main looper between checks, and then fails with the
		// events seen so far.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; events " + events);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	public String last() {
		// Returns an empty string when no callback has arrived, so assertions compare instead of
		// throwing.
		return events.isEmpty() ? "" : events.get(events.size() - 1);
	}

	/**
	 * Pre-order and depth-first: the root comes first, then each child's subtree in index order,
	 * so get(0) is the outermost and earliest match.
	 */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	public static Dialog dialog() {
		// The latest dialog created, which may already be dismissed; tests check isShowing where
		// that matters.
		return ShadowDialog.getLatestDialog();
	}

	/** One line per shown image (its description and whether its bitmap arrived), text and web page. */
	public static String describe(View root) {
		StringBuilder sb = new StringBuilder();
		// find flattens the whole tree, so an invisible view is skipped but its visible children
		// are still described.
		for (View v : find(root, View.class)) {
			if (v.getVisibility() != View.VISIBLE)
				continue;
			if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
				// Writes the description if there is one, the bitmap size, and the centre pixel's
				// RGB with alpha masked off; a pixel 0xFF123456 prints as #123456.
				sb.append(String.format("[image %s%dx%d #%06X] ", v.getContentDescription() != null ? v.getContentDescription() + " " : "",
						b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF));
			} else if (v instanceof ImageView && v.getContentDescription() != null)
				sb.append("[image ").append(v.getContentDescription()).append(", not loaded] ");
			else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				sb.append("[text ").append(((TextView) v).getText()).append("] ");
			else if (v instanceof android.webkit.WebView)
				sb.append("[web ").append(web((android.webkit.WebView) v)).append("] ");
		}
		return sb.toString().trim();
	}

	private static String web(android.webkit.WebView v) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(v).getLastLoadDataWithBaseURL();
		// Prefers the HTML given to loadDataWithBaseURL and otherwise falls back to the last URL
		// loaded.
		return data != null ? data.data : shadowOf(v).getLastLoadedUrl();
	}

	private void on(String event) {
		events.add(event);
		if (print)
			System.out.println("  callback: " + event);
	}

	private static String code(DAErrorCode e) {
		// Formats a code as "code (message)", the form the tests assert, for example "5000
		// (Request timed out)".
		return e.getErrorCode() + " (" + e.getErrorMessage() + ")";
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}

	@Override public void OnBannerAdReceiveSuccess() { on("banner received"); }
	@Override public void OnBannerAdReceiveFailed(DAErrorCode e) { on("banner failed " + code(e)); }
	@Override public void OnInterstitialReceiveSuccess() { on("interstitial received"); }
	@Override public void OnInterstitialReceiveFailed(DAErrorCode e) { on("interstitial failed " + code(e)); }
	@Override public void OnInterstitialClosed() { on("interstitial closed"); }
	@Override public void OnPopupAdReceiveSuccess() { on("popup received"); }
	@Override public void OnPopupAdReceiveFailed(DAErrorCode e) { on("popup failed " + code(e)); }
	@Override public void OnPopupAdClosed() { on("popup closed"); }
	/**
	 * Reports one callback with both outcomes: true becomes "ending exit", false becomes "ending
	 * cancel".
	 */
	@Override public void OnBtnClickListener(boolean isFinish) { on(isFinish ? "ending exit" : "ending cancel"); }
	@Override public void OnAdLoaded() { on("ad loaded"); }
	@Override public void OnAdFailedToLoad(DAErrorCode e) { on("ad failed to load " + code(e)); }
	@Override public void OnAdShowed() { on("ad showed"); }
	@Override public void OnAdFailedToShow(DAErrorCode e) { on("ad failed to show " + code(e)); }
	@Override public void OnAdClosed() { on("ad closed"); }
}
