/*
 * Draws a gray full circle with a green arc over it, sized by the value from setProgressAsPercent,
 * and the rounded percent as text in the middle.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A goal's progress as a ring filled to its percentage.
 */
public class ProgressView extends View {

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float percent;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setColor(Color.LTGRAY);
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(16);
		progress.setColor(Color.rgb(46, 125, 50));
		progress.setStyle(Paint.Style.STROKE);
		progress.setStrokeWidth(16);
		text.setColor(Color.DKGRAY);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(36);
	}

	/** 0 to 100; more shows as a full ring. */
	public void setProgressAsPercent(float percent) {
		// Clamps the value, so 130 draws a full ring and -5 draws an empty one.
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring fits the shorter side less 20 px. That leaves room for the 16 px stroke, which
		// is centred on the ring's edge.
		float size = Math.min(getWidth(), getHeight()) - 20;
		RectF ring = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2,
				(getHeight() + size) / 2);
		canvas.drawArc(ring, 0, 360, false, track);
		// The arc starts at -90 degrees, the top, and sweeps clockwise. At 25 percent it spans 90
		// degrees and ends at the right side.
		canvas.drawArc(ring, -90, 360 * percent / 100, false, progress);
		// Math.round turns 66.6 into 67. The 12 px shift lowers the baseline so the 36 px text
		// sits near the centre.
		canvas.drawText(Math.round(percent) + "%", getWidth() / 2f, getHeight() / 2f + 12, text);
	}
}
