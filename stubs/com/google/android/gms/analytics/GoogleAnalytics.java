/*
 * Stand-in for Google's analytics service, which is not rebuilt here: it makes trackers that log
 * their hits instead of sending them. See README.md.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;
	private final Logger logger = new Logger();

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics(context.getApplicationContext());
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Reads the tracking id from the settings file, an xml resource with a string named
	 * ga_trackingId.
	 */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
			for (int e = parser.next(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlResourceParser.START_TAG
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
					trackingId = parser.nextText();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad tracker settings", e);
		}
		return new Tracker(trackingId, logger);
	}
}
