/*
 * Saves the user id through SPUtils under the key "user_id".
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;

import cn.draritro.tools.SPUtils;

/**
 * Keeps the user id of the last successful login.
 */
public class LoginUserHelper {
	public static void saveUserId(Activity activity, String userId) {
		SPUtils.put(activity, "user_id", userId);
	}
}
