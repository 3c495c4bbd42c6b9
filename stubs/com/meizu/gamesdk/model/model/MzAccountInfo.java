// Stand-in for the Meizu game SDK's signed-in account.
package com.meizu.gamesdk.model.model;

public class MzAccountInfo {
	private final String uid, session, name;

	public MzAccountInfo(String uid, String session, String name) {
		this.uid = uid;
		this.session = session;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return session;
	}

	public String getName() {
		return name;
	}
}
