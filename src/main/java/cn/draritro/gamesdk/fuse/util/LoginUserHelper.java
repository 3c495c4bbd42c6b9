package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the user id of the last successful login in SharedPreferences.
 */
public class LoginUserHelper {
	public static void saveUserId(Activity activity, String userId) {
		activity.getSharedPreferences("kkk_fuse_login", Context.MODE_PRIVATE).edit().putString("user_id", userId).apply();
	}
}
