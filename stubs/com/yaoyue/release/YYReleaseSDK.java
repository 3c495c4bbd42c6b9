// Stand-in for the Yaoyue release (Yxf) channel SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.yaoyue.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yaoyue.release.model.GameInfo;
import com.yaoyue.release.model.GamePayInfo;
import com.yaoyue.release.model.UserInfoModel;

public class YYReleaseSDK {
	/**
	 * Test controls: 0 answers the success callback, any other code answers onError with it (the SDK's
	 * codes: 1 init, 2 login, 3 pay). Init and login default to 0, pay to 3.
	 */
	public static int nextInitCode, nextLoginCode, nextPayCode;
	/** Records: the last pay request and the last role info given with any call. */
	public static GamePayInfo lastPay;
	public static GameInfo lastGameInfo;
	private static final YYReleaseSDK INSTANCE = new YYReleaseSDK();
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and clears the records. */
	public static void reset() {
		nextInitCode = nextLoginCode = 0;
		nextPayCode = 3;
		lastPay = null;
		lastGameInfo = null;
	}

	public static YYReleaseSDK getInstance() {
		return INSTANCE;
	}

	public void sdkInit(Activity activity, ICallback callback) {
		post(() -> {
			if (nextInitCode == 0) {
				callback.initSuccess();
			} else {
				callback.onError(nextInitCode, "init failed");
			}
		});
	}

	/** A successful login makes a user from the activity's package (the app id) and a counter. */
	public void sdkLogin(Activity activity, ICallback callback) {
		// No login screen is shown, unlike the real SDK.
		post(() -> {
			if (nextLoginCode == 0) {
				String id = activity.getPackageName() + "-" + (++seq);
				callback.loginSuccess(new UserInfoModel(id, activity.getPackageName(), "user" + id, "yy", "tk-" + id));
			} else {
				callback.onError(nextLoginCode, "login failed");
			}
		});
	}

	public void doPay(Activity activity, GameInfo gameInfo, GamePayInfo payInfo, ICallback callback) {
		lastGameInfo = gameInfo;
		lastPay = payInfo;
		// Nothing is charged and no pay screen appears, unlike the real SDK; a success reports the
		// cp order id as its message.
		post(() -> {
			if (nextPayCode == 0) {
				callback.paySuccess(payInfo.cpOrderId);
			} else {
				callback.onError(nextPayCode, "pay failed");
			}
		});
	}

	public void onSdkLogOut(Activity activity, GameInfo gameInfo, ICallback callback) {
		post(callback::logoutSuccess);
	}

	public void createRole(Activity activity, GameInfo gameInfo, ICallback callback) {
		lastGameInfo = gameInfo;
		post(callback::createRoleSuccess);
	}

	public void levelUpdate(Activity activity, GameInfo gameInfo) {
		lastGameInfo = gameInfo;
	}

	public void setGameInfo(Activity activity, GameInfo gameInfo, boolean enterGame, ICallback callback) {
		lastGameInfo = gameInfo;
		post(() -> callback.setGameInfoSuccess("" + System.currentTimeMillis()));
	}

	public void onSdkExit(Activity activity, GameInfo gameInfo, ICallback callback) {
		post(callback::exitSuccess);
	}

	public void onCreate(Activity activity) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onSdkDestory(Activity activity) {
	}

	public void onSdkPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onSdkResume(Activity activity) {
	}

	public void onSdkStart(Activity activity) {
	}

	public void onSdkStop(Activity activity) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
