// Stand-in for the platform account SDK (cn.draritro.sdk): login result callback.
package cn.draritro.sdk.api;

public interface LoginCallBack {
	/** code 0 = logged in with uid, time and sign; anything else = failed. */
	void callback(int code, String uid, String time, String sign, String extra);
}
