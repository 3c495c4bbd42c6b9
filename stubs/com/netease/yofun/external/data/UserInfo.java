// Stand-in for the NetEase MuMu (yofun) channel SDK's signed-in user.
package com.netease.yofun.external.data;

public class UserInfo {
	private final String uid, token;

	public UserInfo(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
