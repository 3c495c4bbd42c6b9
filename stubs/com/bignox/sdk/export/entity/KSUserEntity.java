// Stand-in for the Nox (Yeshen) channel SDK's signed-in user.
package com.bignox.sdk.export.entity;

public class KSUserEntity {
	private final String uid, accessToken;

	public KSUserEntity(String uid, String accessToken) {
		this.uid = uid;
		this.accessToken = accessToken;
	}

	public String getUid() {
		return uid;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
