// Stand-in for the ByteDance rocket (Zjqm) channel SDK's init callback.
package com.bytedance.ugame.rocketapi.callback;

public interface InitCallback {
	void onFailed(int code, String message);

	void onSuccess(InitResult result);
}
