/*
 * Reads the host app's version name and debuggable flag from PackageManager and ApplicationInfo.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the host app.
 */
public class PhoneInfoUtil {
	/**
	 * The game's versionName, "" if unknown.
	 */
	public static String getGameVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest sets none, so it is returned as "".
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Local debug switch: true when the game is built debuggable.
	 */
	public static boolean getOWNDebug(Context context) {
		// Reflects the build's android:debuggable flag, not Logger.DEBUG.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
