/*
 * Stand-in for AChartEngine (not served by a registry), a chart renderer: it holds the series and
 * settings it is given and draws them plainly (bars or a line with points).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.Map;

/** What GraphicalView reads of a renderer's settings. */
public class RendererAccess {

	private final XYMultipleSeriesRenderer r;

	public RendererAccess(XYMultipleSeriesRenderer renderer) {
		r = renderer;
	}

	public boolean applyBackgroundColor() {
		return r.applyBackgroundColor;
	}

	public int backgroundColor() {
		return r.backgroundColor;
	}

	public int[] margins() {
		return r.margins;
	}

	public float labelsTextSize() {
		return r.labelsTextSize;
	}

	public int axesColor() {
		return r.axesColor;
	}

	public int labelsColor() {
		return r.labelsColor;
	}

	public float pointSize() {
		return r.pointSize;
	}

	public Map<Double, String> xTextLabels() {
		return r.xTextLabels;
	}

	public int color(int series) {
		return series < r.renderers.size() ? r.renderers.get(series).getColor() : Color.BLUE;
	}

	public float lineWidth(int series) {
		SimpleSeriesRenderer s = series < r.renderers.size() ? r.renderers.get(series) : null;
		return s instanceof XYSeriesRenderer ? ((XYSeriesRenderer) s).getLineWidth() : 2;
	}

	/** xMin, xMax, yMin, yMax: the set ones, the data's for the others. */
	public double[] range(XYMultipleSeriesDataset dataset) {
		double[] range = { r.xMin, r.xMax, r.yMin, r.yMax };
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = data[i] == Double.MAX_VALUE || data[i] == -Double.MAX_VALUE ? (i % 2 == 0 ? 0 : 1) : data[i];
			}
		}
		return range;
	}
}
