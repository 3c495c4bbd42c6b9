/*
 * Holds what the game's server said about a login (success, user id and a deploy id) so it can be
 * compared with the SDK's own session.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * The login result of the game's own server, checked against the SDK login (checkUserInfo).
 */
public class KKKGameUserInfo {
	/** Whether the game server accepted the login. */
	private boolean loginSuccess;
	/**
	 * Starts as "" rather than null.
	 */
	private String userId = "";
	private int deployId;

	public boolean isLoginSuccess() {
		return loginSuccess;
	}

	public void setLoginSuccess(boolean loginSuccess) {
		this.loginSuccess = loginSuccess;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getDeployId() {
		return deployId;
	}

	public void setDeployId(int deployId) {
		this.deployId = deployId;
	}
}
