// Stand-in for the Meizu game SDK's order: every setter's value is kept in a Bundle under the field name.
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

public class MzBuyInfo {
	private final Bundle b;

	public MzBuyInfo() {
		this(new Bundle());
	}

	private MzBuyInfo(Bundle b) {
		this.b = b;
	}

	public static MzBuyInfo fromBundle(Bundle bundle) {
		return new MzBuyInfo(new Bundle(bundle));
	}

	public Bundle toBundle() {
		return new Bundle(b);
	}

	public MzBuyInfo setBuyCount(int v) {
		b.putInt("buyCount", v);
		return this;
	}

	public MzBuyInfo setCpUserInfo(String v) {
		b.putString("cpUserInfo", v);
		return this;
	}

	public MzBuyInfo setOrderAmount(String v) {
		b.putString("orderAmount", v);
		return this;
	}

	public MzBuyInfo setOrderId(String v) {
		b.putString("orderId", v);
		return this;
	}

	public MzBuyInfo setPerPrice(String v) {
		b.putString("perPrice", v);
		return this;
	}

	public MzBuyInfo setProductBody(String v) {
		b.putString("productBody", v);
		return this;
	}

	public MzBuyInfo setProductId(String v) {
		b.putString("productId", v);
		return this;
	}

	public MzBuyInfo setProductSubject(String v) {
		b.putString("productSubject", v);
		return this;
	}

	public MzBuyInfo setProductUnit(String v) {
		b.putString("productUnit", v);
		return this;
	}

	public MzBuyInfo setSign(String v) {
		b.putString("sign", v);
		return this;
	}

	public MzBuyInfo setSignType(String v) {
		b.putString("signType", v);
		return this;
	}

	public MzBuyInfo setCreateTime(long v) {
		b.putLong("createTime", v);
		return this;
	}

	public MzBuyInfo setAppid(String v) {
		b.putString("appid", v);
		return this;
	}

	public MzBuyInfo setUserUid(String v) {
		b.putString("userUid", v);
		return this;
	}

	public MzBuyInfo setPayType(int v) {
		b.putInt("payType", v);
		return this;
	}

	@Override
	public String toString() {
		return "MzBuyInfo" + b;
	}
}
