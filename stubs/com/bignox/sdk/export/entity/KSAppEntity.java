// Stand-in for the Nox (Yeshen) channel SDK's app settings.
package com.bignox.sdk.export.entity;

public class KSAppEntity {
	public String appId, appKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
