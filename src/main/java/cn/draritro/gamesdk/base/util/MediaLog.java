/*
 * Separate debug tag for media reporting, using Logger.DEBUG as its on/off switch.
 */
package cn.draritro.gamesdk.base.util;

import android.util.Log;

/**
 * Debug log of media (ad tracking) reporting, tag "commonsdk_media"; prints only when
 * Logger.DEBUG is set.
 */
public class MediaLog {
	public static void d(String msg) {
		if (Logger.DEBUG) {
			Log.d("commonsdk_media", String.valueOf(msg));
		}
	}
}
