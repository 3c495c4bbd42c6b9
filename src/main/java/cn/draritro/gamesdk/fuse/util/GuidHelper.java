package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the fuse guid of the last login in SharedPreferences.
 */
public class GuidHelper {
	public static void saveGuid(Activity activity, String guid) {
		activity.getSharedPreferences("kkk_fuse_login", Context.MODE_PRIVATE).edit().putString("guid", guid).apply();
	}
}
