/*
 * Draws numberOfCrumbs circles, each centred in an equal slice of the width. Indices up to
 * currentCrumb are filled white and the rest are outlined in light grey. Each setter calls
 * invalidate, so onDraw repaints with the new values.
 */
package com.syterel.com.android.migym.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The steps of the purchase as a row of dots: the steps done and the current one filled, the
 * ones to come hollow.
 */
public class MiGymBreadcrumbs extends View {

	/**
	 * Starts at 1 and its setter keeps it at least 1, so the division in onDraw never divides by
	 * zero.
	 */
	private int numberOfCrumbs = 1;
	private int currentCrumb;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MiGymBreadcrumbs(Context context) {
		super(context);
	}

	public MiGymBreadcrumbs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberOfCrumbs(int numberOfCrumbs) {
		// Zero or negative counts become 1.
		this.numberOfCrumbs = Math.max(1, numberOfCrumbs);
		invalidate();
	}

	/** The current step, counted from 0. */
	public void setCurrentCrumb(int currentCrumb) {
		this.currentCrumb = currentCrumb;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 24 dp of height in pixels; at density 2 that is 48 px.
		int height = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getWidth() / (float) numberOfCrumbs;
		// A quarter of the smaller of slice width and height, so each dot fits its slice. For
		// example, width 400, 4 crumbs and height 48 give step 100, radius 12 and stroke 4.
		float radius = Math.min(step, getHeight()) / 4f;
		paint.setStrokeWidth(radius / 3f);
		for (int i = 0; i < numberOfCrumbs; i++) {
			// A currentCrumb past the last index fills every dot; a negative one fills none.
			paint.setColor(i <= currentCrumb ? Color.WHITE : Color.LTGRAY);
			paint.setStyle(i <= currentCrumb ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
