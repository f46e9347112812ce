package com.zendavik.twoplayerfloodfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppManager {

	/**
	 * Opens this app's page in the store, where the pro version is offered.
	 */
	public static void openMarket(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
