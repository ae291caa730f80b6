/*
 * Stand-in for AChartEngine (not served by a registry), a chart renderer: it holds the series and
 * settings it is given and draws them plainly (bars or a line with points).
 */
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}
}
