/*
 * Stand-in for the AChartEngine chart library, which no package registry serves:
 * only the members that the app calls, drawing the values it is given and nothing more.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;

/** A half-circle dial from the renderer's minimum to its maximum, a needle at each value. */
public class DialChart extends AbstractChart {
	private final CategorySeries dataset;
	private final DialRenderer renderer;

	public DialChart(CategorySeries dataset, DialRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** The needle's angle in degrees, 180 (left, at the minimum) to 360 (right, at the maximum). */
	public double getAngle(double value) {
		double min = renderer.getMinValue(), max = renderer.getMaxValue();
		double share = Math.max(0, Math.min(1, (value - min) / (max - min)));
		return 180 + 180 * share;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		float cx = x + width / 2f, cy = y + height * 0.75f;
		float radius = Math.min(width / 2f, height * 0.7f) * 0.9f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(renderer.getLabelsColor());
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 180, 180, false, paint);
		for (int i = 0; i < dataset.getItemCount(); i++) {
			double angle = Math.toRadians(getAngle(dataset.getValue(i)));
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
		}
	}
}
