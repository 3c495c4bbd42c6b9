// Stand-in for the NetEase MuMu (yofun) channel SDK's pay request.
package com.netease.yofun.external.data;

public class PayInfo {
	public String gameOrderId, goodsId, goodsName, currency, notifyUrl, reserved;
	public int goodsCount, goodsPrice, orderPrice, actualPrice;

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setActualPrice(int actualPrice) {
		this.actualPrice = actualPrice;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
}
