// Stand-in for the Nox (Yeshen) channel SDK entry point: answers on the main looper; its static fields steer it in tests.
package com.bignox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnExitListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

public class NoxSDKPlatform {
	/**
	 * Test controls (event statuses). Init: 1005 success. Login, logout: 0 success. Consume: 0 paid,
	 * default -1 failed. Exit: 0 quit (default), 4101 cancelled, 4102 no exit view of its own.
	 */
	public static int nextInitStatus, nextLoginStatus, nextLogoutStatus, nextConsumeStatus, nextExitStatus;
	/** Record: the last consume request. */
	public static KSConsumeEntity lastConsume;
	/** The float-window logout listener; a test calls finish on it. */
	public static OnLogoutListener floatLogoutListener;
	private static final NoxSDKPlatform INSTANCE = new NoxSDKPlatform();
	private static KSAppEntity app;
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and clears the records. */
	public static void reset() {
		nextInitStatus = 1005;
		nextLoginStatus = nextLogoutStatus = nextExitStatus = 0;
		nextConsumeStatus = -1;
		lastConsume = null;
		floatLogoutListener = null;
	}

	public static void init(KSAppEntity appEntity, Context context, OnInitListener listener) {
		app = appEntity;
		post(() -> listener.finish(new NoxEvent<>(nextInitStatus, "init", appEntity)));
	}

	public static NoxSDKPlatform getInstance() {
		return INSTANCE;
	}

	public void registerLogoutListener(OnLogoutListener listener) {
		floatLogoutListener = listener;
	}

	/** A successful login makes a user from the app id and a counter. */
	public void noxLogin(OnLoginListener listener) {
		post(() -> {
			KSUserEntity user = null;
			if (nextLoginStatus == 0) {
				String uid = app.appId + "-" + (++seq);
				user = new KSUserEntity(uid, "tk-" + uid);
			}
			listener.finish(new NoxEvent<>(nextLoginStatus, "login", user));
		});
	}

	public void noxConsume(KSConsumeEntity consume, KSUserRoleEntity role, OnConsumeListener listener) {
		lastConsume = consume;
		post(() -> listener.finish(new NoxEvent<>(nextConsumeStatus, "consume", consume)));
	}

	public void noxExit(OnExitListener listener) {
		post(() -> listener.finish(new NoxEvent<>(nextExitStatus, "exit", app)));
	}

	public void noxLogout(OnLogoutListener listener) {
		post(() -> listener.finish(new NoxEvent<KSUserEntity>(nextLogoutStatus, "logout", null)));
	}

	public void noxDestroy() {
	}

	public void noxPause() {
	}

	public void noxResume() {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
