// Stand-in for the Nox (Yeshen) channel SDK's paying role.
package com.bignox.sdk.export.entity;

public class KSUserRoleEntity {
	public String roleId, roleName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
