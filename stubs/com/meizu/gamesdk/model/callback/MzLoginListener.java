// Stand-in for the Meizu game SDK's MzLoginListener callback.
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

public interface MzLoginListener {
	void onLoginResult(int code, MzAccountInfo account, String msg);
}
