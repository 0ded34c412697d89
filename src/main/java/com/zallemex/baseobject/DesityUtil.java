/*
 * Static helpers that read the density from the context's display metrics on every call.
 */
package com.zallemex.baseobject;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen density, rounding to the nearest pixel or dp.
 */
public class DesityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest whole number: 11 dp at
		// density 1.5 gives 16.5 + 0.5 = 17.0, so 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
