/*
 * Stand-in for Google's analytics service, which is not rebuilt here: a hit is written to the
 * log instead of being sent. See README.md.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	static final String TAG = "GAv4";

	private final String trackingId;
	private final Logger logger;
	private String screenName;

	Tracker(String trackingId, Logger logger) {
		this.trackingId = trackingId;
		this.logger = logger;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
			hit.put("&cd", screenName);
		if (logger.logLevel <= Logger.LogLevel.INFO)
			Log.i(TAG, "hit " + hit);
	}
}
