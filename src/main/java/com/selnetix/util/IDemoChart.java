package com.selnetix.util;

import android.content.Context;
import android.content.Intent;

/**
 * Common methods all demos should implement
 */
public interface IDemoChart {
	String NAME = "name";
	String DESC = "desc";
	/**
	 * @return the chart name
	 */
	String getName();

	/**
	 * @return the chart description
	 */
	String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	Intent execute(Context context);

}
