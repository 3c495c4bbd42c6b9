// Stand-in for the ByteDance rocket (Zjqm) channel SDK's account callback.
package com.bytedance.ugame.rocketapi.account;

public interface IAccountCallback<T> {
	void onFailed(T error);

	void onSuccess(T result);
}
