// Stand-in for the Tnk ad SDK's TnkSession (an outside ad service): no ad server, plain dialogs.
// Each user's points start at 0; only a test raises them, through addPoints.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TnkSession {

	public static final int CLOSE_SIMPLE = 0;
	public static final int CLOSE_EXIT = 2;
	public static final int FAIL_NO_AD = -1;
	public static final int FAIL_NO_ACTIVITY = -2;

	private static final Map<String, Integer> points = new HashMap<String, Integer>();
	private static String userName;
	private static String preparedLogic;

	public static void setUserName(Context context, String name) {
		userName = name;
	}

	/** A test's own call: the user earns points. */
	public static void addPoints(String user, int amount) {
		points.put(user, balance(user) + amount);
	}

	private static int balance(String user) {
		Integer value = points.get(user);
		return value == null ? 0 : value;
	}

	/**
	 * Answers at once, before returning, with the balance kept here for the name last given to
	 * setUserName; showProgress is ignored.
	 */
	public static void queryPoint(Activity activity, boolean showProgress, ServiceCallback callback) {
		callback.onReturn(activity, balance(userName));
	}

	/**
	 * Pays out the whole balance and sets it to 0, whatever the description says.
	 */
	public static void withdrawPoints(Activity activity, String description, boolean showProgress, ServiceCallback callback) {
		int amount = balance(userName);
		points.put(userName, 0);
		callback.onReturn(activity, amount);
	}

	public static void prepareInterstitialAd(Activity activity, String logicName) {
		preparedLogic = logicName;
	}

	public static void showInterstitialAd(Activity activity, TnkAdListener listener) {
		if (preparedLogic == null) {
			listener.onFailure(FAIL_NO_AD);
			return;
		}
		preparedLogic = null;
		listener.onLoad();
		show(activity, "Tnk interstitial", listener, "Close");
	}

	public static void showMoreAppsWithButtons(Activity activity, String title, String closeText, String exitText, TnkAdListener listener) {
		if (activity == null) {
			listener.onFailure(FAIL_NO_ACTIVITY);
			return;
		}
		show(activity, title, listener, closeText, exitText);
	}

	public static void showAdList(Activity activity, String title) {
		show(activity, title, null);
	}

	/** A dialog with the title and a button for each close type: CLOSE_SIMPLE, then CLOSE_EXIT. */
	private static void show(Activity activity, String title, final TnkAdListener listener, String... buttons) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText(title);
		layout.addView(text);
		for (int i = 0; i < buttons.length; i++) {
			final int closeType = i == 0 ? CLOSE_SIMPLE : CLOSE_EXIT;
			Button button = new Button(activity);
			button.setText(buttons[i]);
			button.setOnClickListener(v -> {
				dialog.dismiss();
				listener.onClose(closeType);
			});
			layout.addView(button);
		}
		dialog.setContentView(layout);
		dialog.show();
		if (listener != null) {
			listener.onShow();
		}
	}
}
