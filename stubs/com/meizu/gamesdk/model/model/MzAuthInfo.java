// Stand-in for the Meizu game SDK's real-name info.
package com.meizu.gamesdk.model.model;

public class MzAuthInfo {
	private final int age;

	public MzAuthInfo(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}
}
