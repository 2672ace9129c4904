/*
 * Reads the device display metrics to report the screen size in pixels, and converts between dp
 * and px using the display density. getScreenDisplayParam overwrites the shared instance's
 * screenwidth, screenheight and screen on each call, so those fields reflect the latest context
 * passed in.
 */
package com.selnetix.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selnetix.object.Screen;

/**
 * 用于获取当前手机的相关分辨率
 * 
 */
public class DisplayUtil {
	private static final String TAG = DisplayUtil.class.getSimpleName();
	public static DisplayUtil instance = new DisplayUtil(); // 对外唯一实例

	public int screenwidth = 0;
	public int screenheight = 0;
	public Screen screen = null;

	public static DisplayUtil getInstance() {
		return instance;
	}

	/**
	 * 把该方法放在Activity的onCreate()中调用。
	 * 
	 * @param context
	 * @return
	 */
	public Screen getScreenDisplayParam(Context context) {

		screen = new Screen();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDPI = dm.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		Log.e(TAG + "  DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		Log.e(TAG + "  DisplayMetrics", "density=" + density + "; densityDPI="
				+ densityDPI);

		int screenWidthPx = dm.widthPixels;
		int screenHeightPx = dm.heightPixels;
		Log.e(TAG + "  DisplayMetrics(222)", "screenWidthPx=" + screenWidthPx
				+ "; screenHeightPx=" + screenHeightPx);

		screenheight = screenHeightPx;
		screenwidth = screenWidthPx;

		Log.e(TAG + "  DisplayMetrics(222)", "screenWidth=" + screenwidth
				+ "; screenHeight=" + screenheight);

		screen.setWidth(screenwidth);
		screen.setHeight(screenheight);

		return screen;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value for positive inputs. For
		// example, 11dp at density 1.5 gives 16.5 + 0.5, which becomes 17px. Negative inputs
		// truncate toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse: 100px at density 1.5 gives 66.67 + 0.5, which becomes
		// 67dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
