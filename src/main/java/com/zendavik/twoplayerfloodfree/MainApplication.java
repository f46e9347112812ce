/*
 * Application subclass that builds an analytics tracker at startup and again on each request.
 */
package com.zendavik.twoplayerfloodfree;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		getTracker();
	}

	/**
	 * Each call sets the analytics logger to verbose and builds a tracker from the global_tracker
	 * XML; synchronized makes callers take turns.
	 */
	public synchronized Tracker getTracker() {
		GoogleAnalytics.getInstance(MainApplication.this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		return t;
	}
}
