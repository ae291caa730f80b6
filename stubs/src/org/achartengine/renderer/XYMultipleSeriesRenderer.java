/*
 * Stand-in for AChartEngine (not served by a registry), a chart renderer: it holds the series and
 * settings it is given and draws them plainly (bars or a line with points).
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	int axesColor = Color.DKGRAY, labelsColor = Color.DKGRAY, gridColor = Color.LTGRAY, backgroundColor = Color.TRANSPARENT;
	boolean showGrid, applyBackgroundColor;
	float labelsTextSize = 12, pointSize = 3;
	double barSpacing;
	int[] margins = { 20, 30, 10, 20 };
	String chartTitle = "";

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/**
	 * This and the other empty setters here ignore their values, unlike AChartEngine, which
	 * applies them when drawing.
	 */
	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setLegendHeight(int height) {
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setXLabelsColor(int color) {
		labelsColor = color;
	}

	/**
	 * Ignores scale and sets the one color shared with the X labels, unlike AChartEngine, which
	 * keeps Y label colors per scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		labelsColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setXLabels(int count) {
	}

	public void setPointSize(float size) {
		pointSize = size;
	}
}
