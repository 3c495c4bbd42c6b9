// Stand-in for the Meizu game SDK's role info; toBundle refuses a role without an id.
package com.meizu.gamesdk.model.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.gamesdk.online.common.exception.ParamsException;

public class GameRoleInfo {
	private String roleId, roleName, roleZone;
	private int roleLevel, roleVip;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleZone(String roleZone) {
		this.roleZone = roleZone;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleVip(int roleVip) {
		this.roleVip = roleVip;
	}

	public Bundle toBundle() throws ParamsException {
		if (TextUtils.isEmpty(roleId)) {
			throw new ParamsException("roleId is empty");
		}
		Bundle b = new Bundle();
		b.putString("roleId", roleId);
		b.putString("roleName", roleName);
		b.putString("roleZone", roleZone);
		b.putInt("roleLevel", roleLevel);
		b.putInt("roleVip", roleVip);
		return b;
	}
}
