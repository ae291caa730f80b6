/*
 * Holds the display height and width in one shared instance, created lazily by the synchronized
 * getInstance.
 */
package com.syterel.com.android.migym.Data.Info;

/**
 * The display size of the device, measured once at start.
 */
public class SystemDisplayDimensions {
	private static SystemDisplayDimensions instance;
	/**
	 * Kept as text, so callers must parse it before doing arithmetic; both sizes are null until
	 * set.
	 */
	private String height;
	private String width;

	public static synchronized SystemDisplayDimensions getInstance() {
		if (instance == null) {
			instance = new SystemDisplayDimensions();
		}
		return instance;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
