// Stand-in for the Meizu game SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;

public class MzGameCenterPlatform {
	/**
	 * Test controls. Pay: 0 paid, 2 cancelled, other failed (default 2). Login: 0 signed in, 2 cancelled,
	 * other failed. Auth info: 1 verified (age authAge), 0 not verified, negative answers onFailed.
	 * Authenticate: 0 verified (auth info then answers 1), 2 skipped; any other code is answered once and
	 * then falls back to 0, as a player who retries. Exit: 1 quit (default), 2 keep playing.
	 */
	public static int nextPayCode, nextLoginCode, nextAuthInfoCode, nextAuthenticateCode, nextExitCode, authAge;
	/** Record: the last pay bundle. */
	public static Bundle lastPay;
	private static String appId;
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and clears the record. */
	public static void reset() {
		nextPayCode = 2;
		nextLoginCode = 0;
		nextAuthInfoCode = 1;
		nextAuthenticateCode = 0;
		nextExitCode = 1;
		authAge = 18;
		lastPay = null;
	}

	public static void init(Context context, String id, String key) {
		// The key is ignored and nothing is checked, while the real init sets the SDK up with
		// both; only the id is kept, for the uids that login makes.
		appId = id;
	}

	public static void payOnline(Activity activity, final Bundle info, final MzPayListener listener) {
		lastPay = info;
		// Nothing is shown or charged, unlike the real SDK's pay screen: the code comes from
		// nextPayCode and the bundle passed in is handed back as is.
		post(() -> listener.onPayResult(nextPayCode, info, nextPayCode == 0 ? "paid" : "not paid"));
	}

	/** A successful login makes an account from the app id and a counter. */
	public static void login(Activity activity, final MzLoginListener listener) {
		post(() -> {
			if (nextLoginCode == 0) {
				String uid = appId + "-" + (++seq);
				listener.onLoginResult(0, new MzAccountInfo(uid, "tk-" + uid, "user" + uid), "ok");
			} else {
				listener.onLoginResult(nextLoginCode, null, "login failed");
			}
		});
	}

	public static void logout(Activity activity, final MzLoginListener listener) {
		post(() -> listener.onLoginResult(0, null, "logged out"));
	}

	public static void exitSDK(Activity activity, final MzExitListener listener) {
		post(() -> listener.callback(nextExitCode, "exit"));
	}

	public static void getMzAuthInfo(Activity activity, String id, MzAccountInfo account,
			final MzAuthInfoListener listener) {
		post(() -> {
			if (nextAuthInfoCode < 0) {
				listener.onFailed(nextAuthInfoCode, "auth info failed");
			} else {
				listener.onSuccess(nextAuthInfoCode, new MzAuthInfo(authAge));
			}
		});
	}

	public static void authenticateID(Activity activity, final MzAuthenticateListener listener) {
		post(() -> {
			int code = nextAuthenticateCode;
			nextAuthenticateCode = 0;
			if (code == 0) {
				nextAuthInfoCode = 1;
			}
			listener.onAuthenticateIDResult(code, "authenticate");
		});
	}

	public static void submitRoleInfo(Context context, Bundle role) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
