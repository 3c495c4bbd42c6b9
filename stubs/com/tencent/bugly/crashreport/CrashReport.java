// Stand-in for the crash-report SDK (com.tencent.bugly.crashreport.CrashReport, served only as an
// Android AAR): it keeps the app package, user data, app id and strategy it is given in static
// fields, and postCrash hands a crash to the callback of the strategy registered by initCrashReport.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
	public static String appPackage;
	public static final Map<String, String> userData = new HashMap<>();
	public static String appId;
	public static UserStrategy strategy;

	/**
	 * Channel, version and user id are dropped here, while the real Bugly attaches them to its
	 * reports.
	 */
	public static void setAppChannel(Context context, String channel) {
	}

	public static void setAppVersion(Context context, String version) {
	}

	public static void setAppPackage(Context context, String pkg) {
		appPackage = pkg;
	}

	public static void putUserData(Context context, String key, String value) {
		userData.put(key, value);
	}

	public static void setUserId(String id) {
	}

	public static void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
		// Only records the id and strategy: unlike the real Bugly, it catches no crash and uploads
		// nothing.
		appId = id;
		strategy = userStrategy;
	}

	/** Test hook: reports a crash to the registered callback; null when none is registered. */
	public static Map<String, String> postCrash(int crashType, String errorType, String errorMessage, String errorStack) {
		if (strategy == null || strategy.callback == null) {
			return null;
		}
		return strategy.callback.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
	}

	public static class UserStrategy {
		CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
			callback = crashHandleCallback;
		}
	}

	public static class CrashHandleCallback {
		/** Extra data to attach to the crash; none by default. */
		public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
			return null;
		}
	}
}
