/*
 * Stand-in for AChartEngine (not served by a registry), a chart renderer: it holds the series and
 * settings it is given and draws them plainly (bars or a line with points).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.RendererAccess;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	public void repaint() {
		invalidate();
	}

	/**
	 * Draws no chart title, legend or grid and ignores barSpacing, unlike AChartEngine, which
	 * draws these from the renderer's settings.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		RendererAccess r = new RendererAccess(renderer);
		if (r.applyBackgroundColor()) {
			canvas.drawColor(r.backgroundColor());
		}
		int[] m = r.margins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2] - r.labelsTextSize() * 1.5f;
		double[] range = r.range(dataset);
		paint.setStrokeWidth(1);
		paint.setColor(r.axesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(r.labelsColor());
		paint.setTextSize(r.labelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (java.util.Map.Entry<Double, String> label : r.xTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), x(label.getKey(), range, left, right), getHeight() - m[2], paint);
		}
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(r.color(s));
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = x(series.getX(i), range, left, right);
				float py = y(series.getY(i), range, top, bottom);
				if (bars) {
					float half = (right - left) / (float) Math.max(1, range[1] - range[0]) * 0.35f;
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(px - half, py, px + half, bottom, paint);
				} else {
					if (i == 0) {
						path.moveTo(px, py);
					} else {
						path.lineTo(px, py);
					}
					paint.setStyle(Paint.Style.FILL);
					// Every point is a filled circle with a radius of twice pointSize, where
					// AChartEngine draws the series renderer's PointStyle.
					canvas.drawCircle(px, py, r.pointSize() * 2, paint);
				}
			}
			if (!bars) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(r.lineWidth(s));
				canvas.drawPath(path, paint);
			}
		}
	}

	private static float x(double value, double[] range, float left, float right) {
		return (float) (left + (value - range[0]) / Math.max(1e-9, range[1] - range[0]) * (right - left));
	}

	private static float y(double value, double[] range, float top, float bottom) {
		return (float) (bottom - (value - range[2]) / Math.max(1e-9, range[3] - range[2]) * (bottom - top));
	}
}
