/*
 * Opens the system chooser to share text, or text with a picture, titled with the title given at
 * construction.
 */
package com.syterel.com.android.migym.socialmedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shares a message, or a message with an image, through the apps of the device.
 */
public class SocializeImplementation {

	private final Context context;
	private final String title;

	public SocializeImplementation(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	public void creatingSocializeAlertView(String message) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(share, title));
	}

	public void creatingSocializeAlertView(String message, Bitmap image) {
		// With no picture this is the same as a plain text share.
		if (image == null) {
			creatingSocializeAlertView(message);
			return;
		}
		// Saves the bitmap into the shared image store. It returns the new item's URI as text, or
		// null if the save fails.
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, title, message);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, message);
		// If the save failed, the share still goes out as text only, with no attached stream.
		if (path != null) {
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		}
		context.startActivity(Intent.createChooser(share, title));
	}
}
