/*
 * Plots one point per summary passed to setDataUsingWorkoutSummary, joined by a line, above a gray
 * baseline. Heights are scaled so the largest value reaches the top padding.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * The week's workouts as a line: one point a day, its height the day's minutes.
 */
public class LineGraphView extends View {

	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint point = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint axis = new Paint();
	/**
	 * Whole minutes per summary, in the order given. It starts empty, so onDraw draws only the
	 * axis.
	 */
	private List<Long> minutes = new ArrayList<Long>();

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		line.setColor(Color.WHITE);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(4);
		point.setColor(Color.WHITE);
		axis.setColor(Color.LTGRAY);
	}

	public void setDataUsingWorkoutSummary(List<WorkoutSummary> days) {
		minutes = new ArrayList<Long>();
		for (WorkoutSummary day : days) {
			// Integer division drops leftover seconds, so 150 seconds becomes 2 minutes.
			minutes.add(day.totalDuration / 60);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = 12;
		float height = getHeight() - 2 * pad;
		canvas.drawLine(pad, getHeight() - pad, getWidth() - pad, getHeight() - pad, axis);
		if (minutes.isEmpty()) {
			return;
		}
		// Starting at 1 means an all-zero list divides by 1 and draws flat on the baseline.
		long max = 1;
		for (long m : minutes) {
			max = Math.max(max, m);
		}
		// A single point sits at the left padding. Otherwise points span the width evenly: 7
		// points on a 324 px view give (324 - 24) / 6 = 50.
		float step = minutes.size() > 1 ? (getWidth() - 2 * pad) / (minutes.size() - 1) : 0;
		Path path = new Path();
		for (int i = 0; i < minutes.size(); i++) {
			float x = pad + i * step;
			// y counts up from the baseline. With height 100 and max 60, 30 minutes lands at 12 +
			// 100 - 50 = 62.
			float y = pad + height - height * minutes.get(i) / max;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, 6, point);
		}
		canvas.drawPath(path, line);
	}
}
