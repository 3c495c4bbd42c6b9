// Stand-in for the 4399 channel SDK entry point: answers on the main looper; its static fields steer it in tests.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OperateCenter {
	/** Test controls: login succeeds and quit is confirmed by default; recharge fails unless set to pay. */
	public static boolean nextLoginSuccess, nextPaySuccess, nextQuit;
	/** Records: the last recharge (whole yuan, order id). */
	public static int lastRechargeAmount;
	public static String lastRechargeOrderId;
	/** The listener given to init; a test calls onSwitchUserAccountFinished on it to switch accounts. */
	public static OnInitGloabListener initListener;
	private static final OperateCenter INSTANCE = new OperateCenter();
	private static String gameKey;
	private static User current;
	private static int seq;

	static {
		reset();
	}

	/** Restores the default answers and forgets the session and records. */
	public static void reset() {
		nextLoginSuccess = true;
		nextPaySuccess = false;
		nextQuit = true;
		lastRechargeAmount = 0;
		lastRechargeOrderId = null;
		initListener = null;
		current = null;
	}

	public static OperateCenter getInstance() {
		return INSTANCE;
	}

	public static String getResultMsg(int code) {
		return code == 0 ? "success" : "failed: " + code;
	}

	public void setConfig(OperateCenterConfig config) {
		gameKey = config.gameKey;
	}

	public void init(Activity activity, final OnInitGloabListener listener) {
		initListener = listener;
		post(() -> listener.onInitFinished(current != null, current));
	}

	/** A successful login makes a user from the game key and a counter. */
	public void login(Activity activity, final OnLoginFinishedListener listener) {
		post(() -> {
			if (nextLoginSuccess) {
				String uid = gameKey + "-" + (++seq);
				current = new User(uid, "user" + uid);
				listener.onLoginFinished(true, 0, current);
			} else {
				listener.onLoginFinished(false, 1, null);
			}
		});
	}

	public boolean isLogin() {
		return current != null;
	}

	public void logout() {
		current = null;
		final OnInitGloabListener listener = initListener;
		post(() -> listener.onUserAccountLogout(true));
	}

	public void recharge(Activity activity, int amount, String orderId, String productName,
			final OnRechargeFinishedListener listener) {
		lastRechargeAmount = amount;
		lastRechargeOrderId = orderId;
		post(() -> listener.onRechargeFinished(nextPaySuccess, nextPaySuccess ? 0 : 1,
				getResultMsg(nextPaySuccess ? 0 : 1)));
	}

	public void setServer(String server) {
	}

	public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
		post(() -> listener.onQuitGame(nextQuit));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean success, int resultCode, String msg);
	}

	public interface OnInitGloabListener {
		void onInitFinished(boolean isLogin, User user);

		void onSwitchUserAccountFinished(boolean isLogin, User user);

		void onUserAccountLogout(boolean fromUserCenter);
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean success, int resultCode, User user);
	}

	public interface OnQuitGameListener {
		void onQuitGame(boolean shouldQuit);
	}
}
