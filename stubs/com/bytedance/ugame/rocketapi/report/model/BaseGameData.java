// Stand-in for the ByteDance rocket (Zjqm) channel SDK's role data.
package com.bytedance.ugame.rocketapi.report.model;

public class BaseGameData {
	public final String roleId, roleName, serverId, roleLevel, vipLevel;

	public BaseGameData(String roleId, String roleName, String serverId, String roleLevel, String vipLevel) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
	}
}
