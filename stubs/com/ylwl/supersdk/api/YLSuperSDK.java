// Stand-in for the YL (Youlong) super SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.ylwl.supersdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ylwl.supersdk.callback.YLAuthCallBack;
import com.ylwl.supersdk.callback.YLExitCallBack;
import com.ylwl.supersdk.callback.YLLoginCallBack;
import com.ylwl.supersdk.callback.YLLogoutCallBack;
import com.ylwl.supersdk.callback.YLPayCallBack;
import com.ylwl.supersdk.model.params.PayParams;
import com.ylwl.supersdk.model.params.UserInfo;

public class YLSuperSDK {
	/** Test control: the auth (init) answer, default success. */
	public static boolean authOk;
	/**
	 * Test controls. Login: 0 success (default), 1 cancelled, other failed. Pay: 0 paid, 1 cancelled,
	 * 2 checking, other failed (default 3).
	 */
	public static int nextLoginResult, nextPayResult;
	/** Record: the last pay request. */
	public static PayParams lastPay;
	/** The registered logout callback; a test calls onSwitch on it. */
	public static YLLogoutCallBack logoutCallBack;
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and clears the record. */
	public static void reset() {
		authOk = true;
		nextLoginResult = 0;
		nextPayResult = 3;
		lastPay = null;
		logoutCallBack = null;
	}

	public static void appAttachBaseContext(Context base) {
	}

	public static void appOnCreate(Application application) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void auth(Activity activity, String extra, YLAuthCallBack callBack) {
		post(() -> {
			if (authOk) {
				callBack.onAuthSuccess();
			} else {
				callBack.onAuthFailed();
			}
		});
	}

	public static void registerLogoutCallBack(YLLogoutCallBack callBack) {
		logoutCallBack = callBack;
	}

	/** A successful login makes a user named from the activity's package and a counter. */
	public static void login(Activity activity, YLLoginCallBack callBack) {
		post(() -> {
			if (nextLoginResult == 0) {
				String name = activity.getPackageName() + "-" + (++seq);
				callBack.onLoginSuccess(new UserInfo(name, "tk-" + name));
			} else if (nextLoginResult == 1) {
				callBack.onLoginCanceled();
			} else {
				callBack.onLoginFailed();
			}
		});
	}

	/** Tells the registered logout callback, if any. */
	public static void logoutAccount() {
		final YLLogoutCallBack callBack = logoutCallBack;
		if (callBack != null) {
			post(callBack::onLogout);
		}
	}

	public static void pay(Activity activity, PayParams params, YLPayCallBack callBack) {
		lastPay = params;
		post(() -> {
			switch (nextPayResult) {
				case 0:
					callBack.onPaySuccess();
					break;
				case 1:
					callBack.onPayCancel();
					break;
				case 2:
					callBack.onPayChecking();
					break;
				default:
					callBack.onPayFailed();
					break;
			}
		});
	}

	public static void setUserGameRole(Activity activity, String roleName, String serverName, String serverId,
			String displayName, String roleId, int roleLevel) {
	}

	public static void exit(Activity activity, YLExitCallBack callBack) {
		post(callBack::onExit);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
