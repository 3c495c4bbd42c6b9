/*
 * Lets a channel fetch an order id for a charge itself; the answer arrives through an
 * IRequestCallback.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

/**
 * A channel that builds its own order request (through ImplCallback.getOrderId) before paying.
 */
public interface IOrder {
	void getOrderId(Activity activity, KKKGameChargeInfo info, IRequestCallback callback);
}
