// Stand-in for the ByteDance rocket (Zjqm) channel SDK's pay callback.
package com.bytedance.ugame.rocketapi.pay;

public interface IPayCallback<T> {
	void onFailed(T error);

	void onSuccess(T result);
}
