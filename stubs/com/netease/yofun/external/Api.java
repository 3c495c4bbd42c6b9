// Stand-in for the NetEase MuMu (yofun) channel SDK entry point: answers through the registered HubAction on the main looper; its static fields steer it in tests.
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.function.Consumer;

public class Api {
	/** Test controls: init and login answer 0 (success) by default; pay answers 1 (failed) unless set to 0. */
	public static int nextInitCode, nextLoginCode, nextPayCode;
	/** Test control: the quit answer (default true, quit). */
	public static boolean nextQuit;
	/** Record: the last pay request. */
	public static PayInfo lastPay;
	/** Records: the application the app hooks (attach, create) were given. */
	public static Application attached, created;
	private static final Api INSTANCE = new Api();
	private static HubAction hub;
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and drops the registered HubAction and records. */
	public static void reset() {
		nextInitCode = nextLoginCode = 0;
		nextPayCode = 1;
		nextQuit = true;
		lastPay = null;
		attached = created = null;
		hub = null;
	}

	public static Api getInstance() {
		return INSTANCE;
	}

	public void applicationAttach(Application application) {
		attached = application;
	}

	public void applicationCreate(Application application) {
		created = application;
	}

	public void splashCreate(Activity activity) {
	}

	public void setDebugMode(boolean debug) {
	}

	/** The init result goes to the HubAction once it is registered. */
	public void register(HubAction action) {
		hub = action;
		post(h -> h.onInit(nextInitCode, nextInitCode == 0 ? "ok" : "init failed"));
	}

	public void unregister(HubAction action) {
		hub = null;
	}

	/** A successful login makes a user from the activity's package and a counter. */
	public void login(Activity activity) {
		// Signs in with no login screen, unlike the real SDK.
		post(h -> {
			if (nextLoginCode == 0) {
				String uid = activity.getPackageName() + "-" + (++seq);
				h.onLogin(0, "ok", new UserInfo(uid, "tk-" + uid));
			} else {
				h.onLogin(nextLoginCode, "login failed", null);
			}
		});
	}

	public void logout(Activity activity) {
		post(HubAction::onLogout);
	}

	public void pay(Activity activity, PayInfo payInfo) {
		lastPay = payInfo;
		// Nothing is charged: the code comes from nextPayCode, not from a pay screen as in the
		// real SDK.
		post(h -> h.onPay(nextPayCode, nextPayCode == 0 ? "paid" : "not paid", payInfo));
	}

	public void quit(Activity activity) {
		post(h -> h.onQuit(nextQuit));
	}

	/** Answers the HubAction registered now; with none registered there is no one to tell. */
	private static void post(Consumer<HubAction> answer) {
		final HubAction h = hub;
		if (h != null) {
			new Handler(Looper.getMainLooper()).post(() -> answer.accept(h));
		}
	}
}
