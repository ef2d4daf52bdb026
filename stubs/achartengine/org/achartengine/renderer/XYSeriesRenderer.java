// Stand-in for AChartEngine's XYSeriesRenderer: how one series is drawn (read by XYMultipleSeriesRenderer.draw).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	int color = Color.BLUE;
	float lineWidth = 1;
	/**
	 * Defaults to null, so no markers; AChartEngine defaults to PointStyle.POINT.
	 */
	PointStyle pointStyle;
	boolean fillPoints;
	boolean fillBelowLine;
	int fillBelowLineColor = Color.TRANSPARENT;
	boolean displayChartValues;
	float chartValuesTextSize = 10;
	Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	/**
	 * Defaults to 0, so every value gets a label; AChartEngine's default is 100.
	 */
	int displayChartValuesDistance;
	boolean showLegendItem = true;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setFillBelowLine(boolean fillBelowLine) {
		this.fillBelowLine = fillBelowLine;
	}

	public void setFillBelowLineColor(int fillBelowLineColor) {
		this.fillBelowLineColor = fillBelowLineColor;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	public void setChartValuesTextAlign(Paint.Align chartValuesTextAlign) {
		this.chartValuesTextAlign = chartValuesTextAlign;
	}

	/*
	 * 相邻两个数值标签之间的最小横向距离（像素）
	 */
	public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
		this.displayChartValuesDistance = displayChartValuesDistance;
	}

	public void setShowLegendItem(boolean showLegendItem) {
		this.showLegendItem = showLegendItem;
	}
}
