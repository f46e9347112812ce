/*
 * Sends one screen-view hit to analytics for a named screen.
 */
package com.zendavik.twoplayerfloodfree;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackerManager {

	public static final String SCREEN_CPU_EASY = "twoplayer-cpu-easy";
	public static final String SCREEN_CPU_HARD = "twoplayer-cpu-hard";
	public static final String SCREEN_PVP = "twoplayer-pvp";

	public static final String SCREEN_ONEPLAYER_STANDARD = "oneplayer-standard";
	public static final String SCREEN_ONEPLAYER_TRICKY = "oneplayer-tricky";

	/**
	 * Nothing is sent for a null activity, and the cast needs the application to be a
	 * MainApplication. The screen name is cleared after the hit, so later hits from the tracker
	 * carry none.
	 */
	public static void trackScreen(Activity activity, String screenName) {

		if (activity != null) {

			Tracker t = ((MainApplication) activity.getApplication())
					.getTracker();
			t.setScreenName(screenName);
			t.send(new HitBuilders.AppViewBuilder().build());
			t.setScreenName(null);
		}
	}
}
