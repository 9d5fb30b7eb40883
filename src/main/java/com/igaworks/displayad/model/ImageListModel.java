/*
 * One image of a campaign: its URL, which starts empty (DAImageDownloader returns early on an
 * empty URL), and its width and height, which are 0 until set.
 */
package com.igaworks.displayad.model;

public class ImageListModel {

	private String imageURL = "";
	private int imageWidth;
	private int imageHeight;

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
