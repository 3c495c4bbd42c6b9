// Stand-in for the ByteDance rocket (Zjqm) channel SDK's account result.
package com.bytedance.ugame.rocketapi.account;

public class UserInfoResult {
	public int code;
	public String message;
	public Data data;

	public UserInfoResult(int code, String message, Data data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/** The signed-in user's data. */
	public static class Data {
		private final String token;

		public Data(String token) {
			this.token = token;
		}

		public String getToken() {
			return token;
		}
	}
}
