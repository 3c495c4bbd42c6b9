/*
 * Wraps one private SharedPreferences file with a typed get and put, each chosen by the runtime
 * class of the value, and builds a once-a-day throttle on top. TKIDUtils and UUIDUtils keep their
 * values in this same file under their own keys.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Small typed store over one SharedPreferences file. */
public class SPUtils {
	private static final String FILE = "cn_draritro_tools";
	/** Least time between two showings of a throttled dialog: one day. */
	private static final long SHOW_INTERVAL = 24L * 60 * 60 * 1000;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** Reads key with the type of defaultValue (Long, Integer, Boolean, Float, else String). */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		// The type of defaultValue picks the getter, so a key must be read with the type it was
		// written with. SharedPreferences throws ClassCastException when, for example, a string
		// key is read with 0L.
		if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		// Any other default, including null or a Double, reads as a string. For example, a default
		// of 1.5 for an absent key comes back as "1.5".
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	/** Stores value with its own type (Long, Integer, Boolean, Float, else its text). */
	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Values of other types, such as Double, are stored as text and must be read back with
			// a String default. A null value removes the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply writes to disk in the background, but the next get already sees the new value.
		editor.apply();
	}

	/**
	 * True when the dialog called name may show now: it never showed, or it last showed at least
	 * SHOW_INTERVAL ago. A true answer records now as its show time.
	 */
	public static boolean getDialogShowTimeByName(Context context, String name) {
		String key = "dialog_show_time_" + name;
		long now = System.currentTimeMillis();
		// A missing key reads as 0L, so the difference exceeds a day and the first call is
		// allowed. For example, with a last show at T, a call at T + 23 h answers false and keeps
		// T, while a call at T + 24 h answers true and stores the new time.
		if (now - (Long) get(context, key, 0L) < SHOW_INTERVAL) {
			return false;
		}
		put(context, key, now);
		return true;
	}
}
