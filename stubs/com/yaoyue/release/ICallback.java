// Stand-in for the Yaoyue release (Yxf) channel SDK's result receiver.
package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

public interface ICallback {
	void exitSuccess();

	void initSuccess();

	void loginSuccess(UserInfoModel user);

	void paySuccess(String msg);

	void onError(int errorCode, String msg);

	void logoutSuccess();

	void createRoleSuccess();

	void setGameInfoSuccess(String timestamp);
}
