// Stand-in for the ByteDance rocket (Zjqm) channel SDK's pay result.
package com.bytedance.ugame.rocketapi.pay;

public class RocketPayResult {
	private final int code;
	private final String message;

	public RocketPayResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "RocketPayResult{code=" + code + ", message=" + message + "}";
	}
}
