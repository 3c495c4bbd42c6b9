// Stand-in for the Yaoyue release (Yxf) channel SDK's pay request.
package com.yaoyue.release.model;

public class GamePayInfo {
	public String money, cpOrderId, extInfo, notifyUrl, productId, productName, sign;
	public int productCount;

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
