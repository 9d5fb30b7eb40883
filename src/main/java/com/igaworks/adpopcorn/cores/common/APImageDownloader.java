/*
 * A thin subclass that adds only a five-argument download overload, which forwards the URL, view
 * and size to the inherited downloadWithoutBG.
 */
package com.igaworks.adpopcorn.cores.common;

import android.widget.ImageView;

import com.igaworks.displayad.common.DAImageDownloader;

/**
 * The offerwall's name for the display-ad SDK's image download.
 */
public class APImageDownloader extends DAImageDownloader {

	/**
	 * The flag (false wherever the offerwall calls this) is not used: the image is set without a
	 * background.
	 */
	public static void download(String url, ImageView imageView, int width, int height, boolean flag) {
		downloadWithoutBG(url, imageView, width, height);
	}
}
