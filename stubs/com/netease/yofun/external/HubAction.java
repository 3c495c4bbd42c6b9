// Stand-in for the NetEase MuMu (yofun) channel SDK's result receiver.
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
	void onInit(int code, String msg);

	void onSplash();

	void onLogin(int code, String msg, UserInfo info);

	void onLogout();

	void onPay(int code, String msg, PayInfo payInfo);

	void onQuit(boolean shouldQuit);
}
