// Stand-in for the Yaoyue release (Yxf) channel SDK's signed-in user.
package com.yaoyue.release.model;

public class UserInfoModel {
	public String id, appId, userName, pid, sessionId;

	public UserInfoModel(String id, String appId, String userName, String pid, String sessionId) {
		this.id = id;
		this.appId = appId;
		this.userName = userName;
		this.pid = pid;
		this.sessionId = sessionId;
	}
}
