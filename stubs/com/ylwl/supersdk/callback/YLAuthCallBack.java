// Stand-in for the YL (Youlong) super SDK's auth (init) callback.
package com.ylwl.supersdk.callback;

public interface YLAuthCallBack {
	void onAuthFailed();

	void onAuthSuccess();
}
