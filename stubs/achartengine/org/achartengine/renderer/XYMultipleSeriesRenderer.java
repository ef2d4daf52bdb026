// Stand-in for AChartEngine's XYMultipleSeriesRenderer: the chart's settings, and the drawing of a dataset with them
// (series as lines scaled into the plot area, text labels, grid and axes). Legends, zoom and pan are kept but not drawn.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private boolean antialiasing = true;
	private boolean fitLegend;
	private boolean showLegend = true;
	private int marginsColor = Color.TRANSPARENT;
	private float labelsTextSize = 10;
	private int[] margins = { 20, 30, 10, 20 };
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean showGrid;
	private int gridColor = Color.GRAY;
	private float pointSize = 3;
	/**
	 * xLabels and yLabels are stored but unused, since this stub draws only the text labels;
	 * AChartEngine also draws that many numeric labels per axis.
	 */
	private int xLabels = 5;
	private int yLabels = 5;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private float yLabelsPadding;
	/**
	 * Axis bounds default to 0 here; AChartEngine leaves unset bounds to be fitted to the data.
	 */
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;
	private int axesColor = Color.LTGRAY;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setApplyBackgroundColor(boolean applyBackgroundColor) {
		this.applyBackgroundColor = applyBackgroundColor;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setFitLegend(boolean fitLegend) {
		this.fitLegend = fitLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}

	/*
	 * 上、左、下、右的空白（像素）
	 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
		zoomXEnabled = xEnabled;
		zoomYEnabled = yEnabled;
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		panXEnabled = xEnabled;
		panYEnabled = yEnabled;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setXLabelsColor(int xLabelsColor) {
		this.xLabelsColor = xLabelsColor;
	}

	/*
	 * 只有一个 Y 轴，scale 不区分
	 */
	public void setYLabelsColor(int scale, int yLabelsColor) {
		this.yLabelsColor = yLabelsColor;
	}

	public void setYLabelsPadding(float yLabelsPadding) {
		this.yLabelsPadding = yLabelsPadding;
	}

	public void setXAxisMin(double xAxisMin) {
		this.xAxisMin = xAxisMin;
	}

	public void setXAxisMax(double xAxisMax) {
		this.xAxisMax = xAxisMax;
	}

	public void setYAxisMin(double yAxisMin) {
		this.yAxisMin = yAxisMin;
	}

	public void setYAxisMax(double yAxisMax) {
		this.yAxisMax = yAxisMax;
	}

	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	public void setXLabelsAlign(Paint.Align xLabelsAlign) {
		this.xLabelsAlign = xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align yLabelsAlign) {
		this.yLabelsAlign = yLabelsAlign;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	/*
	 * 画出整张图（GraphicalView.onDraw 调用）；第 i 条数据用第 i 个 XYSeriesRenderer
	 */
	public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset, float smoothness) {
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];
		// When min equals max, for example both left at 0, the range falls back to 1; AChartEngine
		// would have fitted the axis to the series instead.
		double xRange = xAxisMax == xAxisMin ? 1 : xAxisMax - xAxisMin;
		double yRange = yAxisMax == yAxisMin ? 1 : yAxisMax - yAxisMin;
		float xScale = (float) ((right - left) / xRange);
		float yScale = (float) ((bottom - top) / yRange);

		Paint paint = new Paint();
		paint.setAntiAlias(antialiasing);
		canvas.drawColor(marginsColor);
		if (applyBackgroundColor) {
			paint.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}

		paint.setTextSize(labelsTextSize);
		paint.setTextAlign(xLabelsAlign);
		for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
			float x = left + (float) (label.getKey() - xAxisMin) * xScale;
			if (showGrid) {
				paint.setColor(gridColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(xLabelsColor);
			canvas.drawText(label.getValue(), x, bottom + labelsTextSize + 4, paint);
		}
		paint.setTextAlign(yLabelsAlign);
		for (Map.Entry<Double, String> label : yTextLabels.entrySet()) {
			float y = bottom - (float) (label.getKey() - yAxisMin) * yScale;
			if (showGrid) {
				paint.setColor(gridColor);
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(yLabelsColor);
			// yLabelsPadding is never applied, and labels sit a fixed 4 pixels left of the axis;
			// AChartEngine offsets Y labels by that padding.
			canvas.drawText(label.getValue(), left - 4, y + labelsTextSize / 3, paint);
		}
		paint.setColor(axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		for (int i = 0; i < dataset.getSeriesCount() && i < seriesRenderers.size(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			XYSeriesRenderer style = seriesRenderers.get(i);
			int count = series.getItemCount();
			if (count == 0) {
				continue;
			}
			float[] xs = new float[count];
			float[] ys = new float[count];
			Path line = new Path();
			for (int j = 0; j < count; j++) {
				xs[j] = left + (float) (series.getX(j) - xAxisMin) * xScale;
				ys[j] = bottom - (float) (series.getY(j) - yAxisMin) * yScale;
				if (j == 0) {
					line.moveTo(xs[j], ys[j]);
				} else {
					float dx = (xs[j] - xs[j - 1]) * smoothness;
					line.cubicTo(xs[j - 1] + dx, ys[j - 1], xs[j] - dx, ys[j], xs[j], ys[j]);
				}
			}
			if (style.fillBelowLine) {
				Path area = new Path(line);
				area.lineTo(xs[count - 1], bottom);
				area.lineTo(xs[0], bottom);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(style.fillBelowLineColor);
				canvas.drawPath(area, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(style.lineWidth);
			paint.setColor(style.color);
			canvas.drawPath(line, paint);

			paint.setStyle(style.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setTextSize(style.chartValuesTextSize);
			paint.setTextAlign(style.chartValuesTextAlign);
			float lastValueX = Float.NEGATIVE_INFINITY;
			for (int j = 0; j < count; j++) {
				if (style.pointStyle == PointStyle.CIRCLE) {
					canvas.drawCircle(xs[j], ys[j], pointSize, paint);
				}
				if (style.displayChartValues && xs[j] - lastValueX >= style.displayChartValuesDistance) {
					double value = series.getY(j);
					String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(text, xs[j], ys[j] - pointSize - 4, paint);
					paint.setStyle(style.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					lastValueX = xs[j];
				}
			}
		}
	}
}
