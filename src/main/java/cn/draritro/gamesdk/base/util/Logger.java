/*
 * Static logging facade over android.util.Log; DEBUG is a process-wide switch that gates only the
 * debug level.
 */
package cn.draritro.gamesdk.base.util;

import android.util.Log;

import cn.draritro.gamesdk.base.util.log.LogMode;

/**
 * Wrapper over android.util.Log with the tag "commonsdk". d() prints only when DEBUG is set;
 * e() and logHandler() always print.
 */
public class Logger {
	public static boolean DEBUG = false;
	private static final String TAG = "commonsdk";

	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * The mode overloads prefix the message with the mode's toString in square brackets.
	 */
	public static void d(LogMode mode, String msg) {
		d(TAG, "[" + mode + "] " + msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null", which Log would otherwise
			// reject with an exception.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(LogMode mode, String msg) {
		e("[" + mode + "] " + msg);
	}

	/**
	 * A notice that must be seen whatever DEBUG says.
	 */
	public static void logHandler(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
