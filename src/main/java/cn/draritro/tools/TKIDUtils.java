/*
 * Stores and reads the server-issued tkid under one SPUtils key, with optional debug logging of
 * each value read.
 */
package cn.draritro.tools;

import android.content.Context;
import android.util.Log;

/** The tkid the server hands out once per device, kept in SPUtils. */
public class TKIDUtils {
	private static final String KEY = "tkid";
	private static boolean print;
	private static String tag;

	/** Stored tkid, "" if none. */
	public static String getTKIDInfo(Context context) {
		// The "" default makes SPUtils read a string, so a key that was never saved, or was saved
		// as null, gives "".
		String tkid = (String) SPUtils.get(context, KEY, "");
		if (print) {
			// Logs only after setPrint(true, tag) has run, using the tag given there.
			Log.d(tag, "tkid: " + tkid);
		}
		return tkid;
	}

	public static void saveTKIDInfo(Context context, String tkid) {
		SPUtils.put(context, KEY, tkid);
	}

	/** Turns logging of the value under tag on or off. */
	public static void setPrint(boolean print, String tag) {
		TKIDUtils.print = print;
		TKIDUtils.tag = tag;
	}
}
