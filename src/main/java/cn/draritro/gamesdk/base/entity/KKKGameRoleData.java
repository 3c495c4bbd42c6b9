/*
 * Bean for one game role as the game reports it. Every value is text, including level and money,
 * and starts as "" rather than null. ROLE_ACTION_ID is one static value shared by all instances
 * and is not part of any single role.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * A game role, as reported on create, login and level-up.
 */
public class KKKGameRoleData {
	/** Action id sent with role requests; ActionIDUtils.resetActionId renews it. */
	public static String ROLE_ACTION_ID = "";

	private String roleId = "";
	private String roleName = "";
	private String serverId = "";
	private String serverName = "";
	private String roleLevel = "";
	private String vipLevel = "";
	private String userMoney = "";
	/** Role creation time: a 10-digit server timestamp. */
	private String roleCTime = "";

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	/**
	 * Stored as text, not a number; the example passes "10".
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}

	public String getRoleCTime() {
		return roleCTime;
	}

	/**
	 * Expected in seconds; e.g. 1700000000 has 10 digits, while a millisecond value would have 13.
	 */
	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	@Override
	public String toString() {
		return "KKKGameRoleData{roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId
				+ ", serverName=" + serverName + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel
				+ ", userMoney=" + userMoney + ", roleCTime=" + roleCTime + "}";
	}
}
