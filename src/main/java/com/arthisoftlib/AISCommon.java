/*
 * Wraps an Activity to report its default display's width and height in pixels, reading
 * DisplayMetrics through the activity's window manager on every call.
 */
package com.arthisoftlib;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AISCommon {

	private final Activity activity;

	public AISCommon(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns {width, height} of the display in pixels.
	 */
	public int[] getScreenSizeInPixels() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
