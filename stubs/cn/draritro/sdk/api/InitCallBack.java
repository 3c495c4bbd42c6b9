// Stand-in for the platform account SDK (cn.draritro.sdk): init result callback.
package cn.draritro.sdk.api;

public interface InitCallBack {
	/** code 0 = initialised, anything else = failed. */
	void callback(int code, String desc);
}
