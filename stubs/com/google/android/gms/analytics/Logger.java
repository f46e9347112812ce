/*
 * Stand-in for Google's analytics service, which is not rebuilt here: the level of its log.
 * See README.md.
 */
package com.google.android.gms.analytics;

public class Logger {

	public static class LogLevel {
		public static final int VERBOSE = 0;
		public static final int INFO = 1;
		public static final int WARNING = 2;
		public static final int ERROR = 3;
	}

	int logLevel = LogLevel.WARNING;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
