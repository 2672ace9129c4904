/*
 * Stand-in for the AChartEngine chart library, which no package registry serves:
 * only the members that the app calls, drawing the values it is given and nothing more.
 */
package org.achartengine.renderer;

public class DialRenderer extends DefaultRenderer {
	public enum Type { NEEDLE, ARROW }

	private double minValue = 0;
	private double maxValue = 100;

	public void setVisualTypes(Type[] types) {
	}

	public void setMinValue(double min) {
		minValue = min;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMaxValue(double max) {
		maxValue = max;
	}

	public double getMaxValue() {
		return maxValue;
	}
}
