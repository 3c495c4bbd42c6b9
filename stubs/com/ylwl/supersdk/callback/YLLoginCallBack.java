// Stand-in for the YL (Youlong) super SDK's login callback.
package com.ylwl.supersdk.callback;

import com.ylwl.supersdk.model.params.UserInfo;

public interface YLLoginCallBack {
	void onLoginCanceled();

	void onLoginFailed();

	void onLoginSuccess(UserInfo userInfo);
}
