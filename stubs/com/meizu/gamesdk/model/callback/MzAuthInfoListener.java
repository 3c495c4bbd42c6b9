// Stand-in for the Meizu game SDK's MzAuthInfoListener callback.
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAuthInfo;

public interface MzAuthInfoListener {
	void onSuccess(int code, MzAuthInfo authInfo);

	void onFailed(int code, String msg);
}
