package com.zendavik.twoplayerfloodfree;

import android.content.Context;

public class Utils {

	/**
	 * Converts dp to whole pixels by the display's density. For example, 5dp is 10 px where 1dp
	 * is 2 px.
	 */
	public static int getPixelsByDP(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
