// Stand-in for the Zhuoyou pay SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.zhuoyou.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZYGameManager {
	/** Test controls: init succeeds by default; pay fails unless set to pay. */
	public static boolean initOk, payOk;
	/** Record: the last pay request. */
	public static PayParams lastPay;

	static {
		reset();
	}

	/** Restores the default answers and clears the record. */
	public static void reset() {
		initOk = true;
		payOk = false;
		lastPay = null;
	}

	public static void init(Activity activity, ZYInitListener listener) {
		post(() -> {
			if (initOk) {
				listener.iniSuccess();
			} else {
				listener.iniFail("init failed");
			}
		});
	}

	public static void pay(PayParams params, Activity activity, ZYRechargeListener listener) {
		lastPay = params;
		post(() -> {
			if (payOk) {
				listener.success(params, "paid");
			} else {
				listener.fail(params, "not paid");
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
