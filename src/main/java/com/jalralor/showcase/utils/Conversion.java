package com.jalralor.showcase.utils;

import android.content.Context;
import android.util.TypedValue;

public class Conversion {

	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 * 
	 * @param context - the application context
	 * @param dp - a value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @return float - a float value to represent Pixels equivalent to dp according to device
	 */
	public float DipToPx(Context context, float dp)
	{
		// For example, 16 dp on a screen of density 2.0 gives 32.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}	
}
