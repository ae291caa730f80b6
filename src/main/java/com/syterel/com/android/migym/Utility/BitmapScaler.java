package com.syterel.com.android.migym.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picture decoded and scaled so that its longer side is the given size.
 */
public class BitmapScaler {

	private final Bitmap scaled;

	public BitmapScaler(byte[] picture, int size) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		// 400x200 with size 100 gives scale 0.25 and a 100x50 result. Smaller pictures are
		// enlarged the same way.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Math.max keeps each side at least 1 pixel, since createScaledBitmap rejects a size of 0.
		// For example, 1000x2 scaled to 100 rounds 0.2 up to 1.
		scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public Bitmap getScaled() {
		return scaled;
	}
}
