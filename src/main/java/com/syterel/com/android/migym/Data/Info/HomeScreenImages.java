/*
 * Holds image bytes. getHomeScreenImages decodes them into a new Bitmap on each call and returns
 * null when no bytes are set or BitmapFactory cannot decode them.
 */
package com.syterel.com.android.migym.Data.Info;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HomeScreenImages {
	private byte[] imageData;

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public Bitmap getHomeScreenImages() {
		return imageData == null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}
}
