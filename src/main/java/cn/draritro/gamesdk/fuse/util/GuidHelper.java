/*
 * Saves the guid through SPUtils under the key "guid", keyed to the activity.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;

import cn.draritro.tools.SPUtils;

/**
 * Keeps the fuse guid of the last login.
 */
public class GuidHelper {
	public static void saveGuid(Activity activity, String guid) {
		SPUtils.put(activity, "guid", guid);
	}
}
