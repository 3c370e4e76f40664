package com.tordetec.mobileums.integrate.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for the current display. Both methods return pixels.
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	/** Pixels for a value in dp. */
	public static int getPixelToDP(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/** Pixels for a value in sp. */
	public static int getPixelToSP(Context context, int sp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()));
	}
}
