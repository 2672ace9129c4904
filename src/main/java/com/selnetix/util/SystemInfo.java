/*
 * Shared singleton that reports the device's Android release string from Build.VERSION.RELEASE.
 */
package com.selnetix.util;

import android.os.Build;

/**
 * 手机系统信息
 * 
 */
public class SystemInfo {
	public static SystemInfo instance = new SystemInfo(); // 对外唯一实例

	public static SystemInfo getInstance() {
		return instance;
	}

	/**
	 * 操作系统版本，登录时上送
	 */
	public String getVersionString() {
		return Build.VERSION.RELEASE;
	}
}
