/*
 * Generates a random UUID action id and stores it in a static field of KKKGameRoleData, shared
 * across the whole process.
 */
package cn.draritro.gamesdk.base.track;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

import java.util.UUID;

/**
 * The action id ties the role requests of one user action (a login, a share) together.
 */
public class ActionIDUtils {
	/** Starts a new action: KKKGameRoleData.ROLE_ACTION_ID gets a fresh id. */
	public static void resetActionId() {
		KKKGameRoleData.ROLE_ACTION_ID = UUID.randomUUID().toString();
	}
}
