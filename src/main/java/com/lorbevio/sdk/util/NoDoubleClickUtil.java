/*
 * Flags a click as a repeat when it comes within 5000 ms of the previous call, using one static
 * timestamp shared by all callers.
 */
package com.lorbevio.sdk.util;

public class NoDoubleClickUtil {

	// 点击间隔
	private static final int SPACE_TIME = 5000;
	private static long lastClickTime = 0;

	/**
	 * Clearing the timestamp makes the next isDoubleClick return false.
	 */
	public static void initLastClickTime() {
		lastClickTime = 0;
	}

	/**
	 * Every call stores its own time, even a rejected one, so taps 4000 ms apart keep returning
	 * true after the first because each tap moves the reference forward.
	 */
	public static synchronized boolean isDoubleClick() {
		boolean isDoubleClick = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime <= SPACE_TIME) {
			isDoubleClick = true;
		}
		lastClickTime = currentTime;
		return isDoubleClick;
	}

}
