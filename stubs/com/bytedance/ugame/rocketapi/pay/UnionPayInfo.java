// Stand-in for the ByteDance rocket (Zjqm) channel SDK's pay request.
package com.bytedance.ugame.rocketapi.pay;

public class UnionPayInfo {
	public int amount;
	public String callbackUrl, cpOrderId, extraInfo, productDesc, productId, productName, sdkOpenId;
}
