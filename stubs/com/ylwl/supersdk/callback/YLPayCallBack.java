// Stand-in for the YL (Youlong) super SDK's pay callback.
package com.ylwl.supersdk.callback;

public interface YLPayCallBack {
	void onPayCancel();

	void onPayChecking();

	void onPayFailed();

	void onPaySuccess();
}
