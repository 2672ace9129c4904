/*
 * Stand-in for the AChartEngine chart library, which no package registry serves:
 * only the members that the app calls, drawing the values it is given and nothing more.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
