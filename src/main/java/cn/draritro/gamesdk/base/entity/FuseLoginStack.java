/*
 * Keeps the latest login snapshot for each user id, plus the id of the most recent one stored, all
 * under the class lock.
 */
package cn.draritro.gamesdk.base.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Snapshots of successful logins by user id, so a failed relogin can restore the last user.
 */
public class FuseLoginStack {
	/** userId of the last successful login. */
	public static String lastLoginUserId = "";
	private static final Map<String, CommonBackLoginInfo> stack = new HashMap<>();

	public static synchronized void putLoginInfo(CommonBackLoginInfo info) {
		// A later login of the same user replaces the earlier entry; the object is stored as
		// given, so storing the live singleton would let later session changes show in the
		// snapshot.
		stack.put(info.userId, info);
		lastLoginUserId = info.userId;
	}

	/** null when no login of that user was stored. */
	public static synchronized CommonBackLoginInfo getLoginInfo(String userId) {
		return stack.get(userId);
	}
}
