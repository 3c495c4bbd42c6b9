// Stand-in for the ByteDance rocket (Zjqm) channel SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.bytedance.ugame.rocketapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ugame.rocketapi.account.IAccountCallback;
import com.bytedance.ugame.rocketapi.account.UserInfoResult;
import com.bytedance.ugame.rocketapi.callback.IPermissionRequestHandler;
import com.bytedance.ugame.rocketapi.callback.InitCallback;
import com.bytedance.ugame.rocketapi.callback.InitResult;
import com.bytedance.ugame.rocketapi.callback.LogoutCallback;
import com.bytedance.ugame.rocketapi.pay.IPayCallback;
import com.bytedance.ugame.rocketapi.pay.RocketPayResult;
import com.bytedance.ugame.rocketapi.pay.UnionPayInfo;

public class RocketCn {
	/**
	 * Test controls: 0 answers onSuccess, any other code answers onFailed with a result carrying it.
	 * Init, login and logout default to 0; pay defaults to -1 (failed).
	 */
	public static int nextInitCode, nextLoginCode, nextLogoutCode, nextPayCode;
	/** What the game set: a test drives these (permission requests, logout from the SDK side). */
	public static IPermissionRequestHandler permissionHandler;
	public static LogoutCallback logoutCallback;
	/** Record: the last pay request. */
	public static UnionPayInfo lastPay;
	private static final RocketCn INSTANCE = new RocketCn();
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and clears what the game set and the record. */
	public static void reset() {
		nextInitCode = nextLoginCode = nextLogoutCode = 0;
		nextPayCode = -1;
		permissionHandler = null;
		logoutCallback = null;
		lastPay = null;
	}

	public static RocketCn getInstance() {
		return INSTANCE;
	}

	public void setPermissionRequestHandler(IPermissionRequestHandler handler) {
		permissionHandler = handler;
	}

	public void setLogoutCallback(LogoutCallback callback) {
		logoutCallback = callback;
	}

	public void setGameActivity(Activity activity) {
	}

	public void init(Activity activity, InitCallback callback) {
		post(() -> {
			if (nextInitCode == 0) {
				callback.onSuccess(new InitResult());
			} else {
				callback.onFailed(nextInitCode, "init failed");
			}
		});
	}

	/** A successful login makes a user from the activity's package and a counter; its token is "tk-"+uid. */
	public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
		// Signs in at once with nothing shown, whereas the real SDK puts up its own login screen.
		post(() -> {
			if (nextLoginCode == 0) {
				String uid = activity.getPackageName() + "-" + (++seq);
				callback.onSuccess(new UserInfoResult(0, "ok", new UserInfoResult.Data("tk-" + uid)));
			} else {
				callback.onFailed(new UserInfoResult(nextLoginCode, "login failed", null));
			}
		});
	}

	public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
		post(() -> {
			if (nextLogoutCode == 0) {
				callback.onSuccess(new UserInfoResult(0, "ok", null));
			} else {
				callback.onFailed(new UserInfoResult(nextLogoutCode, "logout failed", null));
			}
		});
	}

	public void unionPay(Activity activity, UnionPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
		// Nothing is shown or charged: the answer comes only from nextPayCode, while the real SDK
		// takes the player through its pay screen.
		lastPay = payInfo;
		post(() -> {
			if (nextPayCode == 0) {
				callback.onSuccess(new RocketPayResult(0, "paid"));
			} else {
				callback.onFailed(new RocketPayResult(nextPayCode, "not paid"));
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
