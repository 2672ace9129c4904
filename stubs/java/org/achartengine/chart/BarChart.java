/*
 * Stand-in for the AChartEngine chart library, which no package registry serves:
 * only the members that the app calls, drawing the values it is given and nothing more.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** A bar at each x of each series, its height to the scale of the renderer's y axis. */
public class BarChart extends AbstractChart {
	public enum Type { DEFAULT, STACKED }

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The bar's height in pixels for a plot area of the given height. */
	public float getBarHeight(double value, int plotHeight) {
		double min = renderer.getYAxisMin(), max = renderer.getYAxisMax();
		return max <= min ? 0 : (float) (plotHeight * (value - min) / (max - min));
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		int top = y + 30, bottom = y + height - 30;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		canvas.drawText(renderer.getChartTitle(), x + 10, y + 20, paint);
		canvas.drawLine(x, bottom, x + width, bottom, paint);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float cx = x + (float) ((series.getX(i) - xMin) / (xMax - xMin) * width);
				float half = width / (float) (xMax - xMin) / 4;
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				canvas.drawRect(cx - half, bottom - getBarHeight(series.getY(i), bottom - top), cx + half, bottom, paint);
				paint.setColor(renderer.getLabelsColor());
				String label = renderer.getXTextLabel(series.getX(i));
				canvas.drawText(label == null ? "" : label, cx - half, bottom + 20, paint);
			}
		}
	}
}
