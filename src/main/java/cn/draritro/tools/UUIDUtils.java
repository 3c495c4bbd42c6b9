/*
 * Returns a random id for this install, creating it on first use and storing it through SPUtils so
 * later calls return the same value.
 */
package cn.draritro.tools;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/** A random device uuid made once and kept in SPUtils. */
public class UUIDUtils {
	private static final String KEY = "device_uuid";
	private static boolean print;
	private static String tag;

	/**
	 * synchronized makes the empty check and the store one step for callers of this method, so two
	 * threads on first use cannot create two different ids.
	 */
	public static synchronized String getUUID(Context context) {
		String uuid = (String) SPUtils.get(context, KEY, "");
		// Once app data is cleared the stored id is gone, and the next call creates a new one.
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			SPUtils.put(context, KEY, uuid);
		}
		if (print) {
			Log.d(tag, "device uuid: " + uuid);
		}
		return uuid;
	}

	/** Turns logging of the value under tag on or off. */
	public static void setPrint(boolean print, String tag) {
		UUIDUtils.print = print;
		UUIDUtils.tag = tag;
	}
}
