// Stand-in for the YL (Youlong) super SDK's logout callback.
package com.ylwl.supersdk.callback;

public interface YLLogoutCallBack {
	void onLogout();

	void onSwitch();
}
