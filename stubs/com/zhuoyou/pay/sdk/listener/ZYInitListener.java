// Stand-in for the Zhuoyou pay SDK's init callback.
package com.zhuoyou.pay.sdk.listener;

public interface ZYInitListener {
	void iniSuccess();

	void iniFail(String msg);
}
