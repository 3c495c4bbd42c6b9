// Stand-in for the Nox (Yeshen) channel SDK's consume (pay) request.
package com.bignox.sdk.export.entity;

public class KSConsumeEntity {
	public String goodsTitle, goodsOrderId, goodsDesc, privateInfo, notifyUrl;
	public long orderCoin;

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public void setGoodsOrderId(String goodsOrderId) {
		this.goodsOrderId = goodsOrderId;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setPrivateInfo(String privateInfo) {
		this.privateInfo = privateInfo;
	}

	public void setOrderCoin(long orderCoin) {
		this.orderCoin = orderCoin;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
