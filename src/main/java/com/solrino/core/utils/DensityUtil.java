/*
 * Converts dp or sp to pixels by multiplying by the display density and adding 0.5 before
 * truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.solrino.core.utils;

import android.content.Context;

/**
 * dp、sp与像素的换算，四舍五入。
 */
public class DensityUtil {

	public static int dp2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
