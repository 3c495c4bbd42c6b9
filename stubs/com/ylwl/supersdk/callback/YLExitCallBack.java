// Stand-in for the YL (Youlong) super SDK's exit callback.
package com.ylwl.supersdk.callback;

public interface YLExitCallBack {
	void onExit();
}
