/*
 * Game-side result listener with one method per SDK call, each reporting a code and a message,
 * plus a named result for extended functions.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * Implemented by the game: the results of the SDK calls.
 */
public interface KKKGameCallBack {
	void initOnFinish(int code, String msg);

	void loginOnFinish(int code, String msg);

	void logoutOnFinish(int code, String msg);

	void reloginOnFinish(int code, String msg);

	void chargeOnFinish(int code, String msg);

	void exitViewOnFinish(int code, String msg);

	void extendFunctionOnFinish(String functionName, String msg);
}
