/*
 * One-method listener for a share result, carrying a code, a tid and a message.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * Receives the WeChat share answer from the channel.
 */
public interface IWXApi {
	void onWxResp(int code, String tid, String msg);
}
