/*
 * Result callback: success gives a result string, failure gives a message and a code.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * General result callback a game hands in (web pages, real name, agreement config, share).
 */
public interface ICallback {
	void onSuccess(String result);

	void onFailure(String msg, int code);
}
