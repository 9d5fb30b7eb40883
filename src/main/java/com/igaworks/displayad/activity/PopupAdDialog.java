/*
 * Builds its whole view tree in code inside onCreate: a dimmed window, one content view sized from
 * the campaign's first image, and a close control in the top-right corner. The content is a
 * JavaScript-enabled WebView fed the campaign's web data when the model marks it as web content,
 * otherwise an ImageView filled by DAImageDownloader. All sizes are scaled by DisplayUtil's width
 * scale, and every link goes through openUrl.
 */
package com.igaworks.displayad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.displayad.common.DAImageDownloader;
import com.igaworks.displayad.common.DisplayUtil;
import com.igaworks.displayad.model.ImageListModel;
import com.igaworks.displayad.model.InterstitialCampaignListModel;

/**
 * Shows one campaign (its image, or its web data) with a close button; a click opens the
 * campaign's RedirectURL.
 */
public class PopupAdDialog extends Dialog {

	private Context context;
	private InterstitialCampaignListModel model;
	private String closeBtnURL;

	public PopupAdDialog(Context context, int style, InterstitialCampaignListModel model, String closeBtnURL) {
		super(context, style);
		// Kept because onCreate casts it to Activity for DisplayUtil.initScale, so the dialog must
		// be created with an Activity context or that cast throws.
		this.context = context;
		this.model = model;
		this.closeBtnURL = closeBtnURL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window's attributes and sets only dimming. A dimAmount
		// of 0.7 darkens what lies behind the dialog by 70 percent.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);

		// Sizes are the image's own, in design pixels of a 720-wide screen.
		DisplayUtil.initScale((Activity) context);
		double scale = DisplayUtil.getWidthScale();
		// An empty image list falls back to a new ImageListModel, so the size checks below still
		// have an object to read.
		ImageListModel image = model.getImageList().size() > 0 ? model.getImageList().get(0) : new ImageListModel();
		// Sizes that are not positive fall back to 600 by 900. For example, at a width scale of
		// 1.5 a 600-wide image becomes 900 pixels, truncated to int.
		int width = (int) ((image.getImageWidth() > 0 ? image.getImageWidth() : 600) * scale);
		int height = (int) ((image.getImageHeight() > 0 ? image.getImageHeight() : 900) * scale);

		FrameLayout frame = new FrameLayout(context);
		if (model.isWebContent()) {
			WebView webView = new WebView(context);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true cancels loading inside the WebView, so every navigation from
					// the ad page goes to openUrl instead.
					openUrl(url);
					return true;
				}
			});
			// The HTML is loaded from a string with no base URL, so following a link is the only
			// way out of it.
			webView.loadDataWithBaseURL(null, model.getWebData(), "text/html", "UTF-8", null);
			frame.addView(webView, new FrameLayout.LayoutParams(width, height));
		} else {
			ImageView contentIv = new ImageView(context);
			// FIT_XY stretches the downloaded picture to the scaled width and height whatever its
			// own aspect ratio.
			contentIv.setScaleType(ImageView.ScaleType.FIT_XY);
			contentIv.setContentDescription(model.getCampaignName());
			contentIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(model.getRedirectURL());
				}
			});
			DAImageDownloader.downloadWithoutBG(image.getImageURL(), contentIv, width, height);
			frame.addView(contentIv, new FrameLayout.LayoutParams(width, height));
		}

		// The server's close image; without one, a plain close control.
		View closeBtn;
		// 64 design pixels, for example 96 at scale 1.5. The same value serves as width and height
		// for an image close button.
		int closeSize = (int) (64 * scale);
		// A null or an empty URL both lead to the text button.
		if (closeBtnURL != null && closeBtnURL.length() > 0) {
			ImageView closeIv = new ImageView(context);
			DAImageDownloader.downloadWithoutBG(closeBtnURL, closeIv, closeSize, closeSize);
			closeBtn = closeIv;
		} else {
			TextView closeTv = new TextView(context);
			closeTv.setText("Close");
			closeTv.setTextColor(Color.WHITE);
			closeTv.setBackgroundColor(Color.DKGRAY);
			closeTv.setGravity(Gravity.CENTER);
			closeBtn = closeTv;
		}
		closeBtn.setContentDescription("Close");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The text button keeps its own width so the word fits, with the square's height. Since
		// FrameLayout stacks its children, TOP|RIGHT overlays the control on the content's corner.
		frame.addView(closeBtn, new FrameLayout.LayoutParams(closeBtn instanceof TextView ? LayoutParams.WRAP_CONTENT : closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));

		// The dialog is sized to the ad itself, so the close control lies inside the ad's area
		// rather than outside it.
		setContentView(frame, new LayoutParams(width, height));
	}

	private void openUrl(String url) {
		try {
			// Null or empty URLs are ignored, and a failed start, such as no app for the scheme,
			// is swallowed so that a click never crashes the dialog.
			if (url != null && url.length() > 0)
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {}
	}
}
