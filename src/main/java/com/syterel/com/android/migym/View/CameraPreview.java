/*
 * Draws a camera's live preview onto this surface and lets the surface lifecycle drive the camera.
 * The constructor registers the view as its own holder callback. surfaceCreated then attaches the
 * display. surfaceChanged stops the preview, rotates it, reattaches it and restarts it with the
 * frame and focus callbacks. With a null camera every callback returns at once.
 */
package com.syterel.com.android.migym.View;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview and hands each frame to the preview callback, focusing with the
 * auto-focus callback. Without a camera it shows nothing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera camera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		// This registration is what makes the surface methods below run; without it the camera is
		// never attached to this view.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e("CameraPreview", "The preview cannot be shown", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null || holder.getSurface() == null) {
			return;
		}
		try {
			// The preview is stopped before it is reconfigured and started again afterwards, so
			// each surface change repeats the whole setup.
			camera.stopPreview();
			// A fixed 90-degree clockwise rotation, applied whatever the device's current
			// rotation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			// Called after startPreview because auto-focus needs a running preview; any exception
			// in this block is logged and not rethrown.
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e("CameraPreview", "The preview cannot be started", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
