/*
 * Builds a one-series bar chart with AChartEngine. initData loads values and labels into the
 * dataset and renderer. getBarChartView then sets the Y maximum and creates the view, so the two
 * calls must come in that order.
 */
package com.selnetix.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * 柱状图：每个选项一根柱子
 */
public class BarChartView {
	private Context context;
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

	public BarChartView(Context context) {
		this.context = context;
	}

	public void initData(double[] data, List<String> options, String title) {
		CategorySeries series = new CategorySeries(title);
		// Bar i sits at x = i + 1; with 3 values the axis runs 0.5 to 3.5, leaving half a slot at
		// each end.
		for (int i = 0; i < data.length; i++) {
			// 没有给出的选项名称留空
			String option = i < options.size() ? options.get(i) : "";
			series.add(option, data[i]);
			renderer.addXTextLabel(i + 1, option);
		}
		// Each further call to initData adds another series and another series renderer to the
		// same chart.
		dataset.addSeries(series.toXYSeries());
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.rgb(0, 102, 204));
		renderer.addSeriesRenderer(r);
		renderer.setChartTitle(title);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setXAxisMin(0.5);
		renderer.setXAxisMax(data.length + 0.5);
		renderer.setYAxisMin(0);
	}

	public View getBarChartView(double max) {
		renderer.setYAxisMax(max);
		return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
	}
}
