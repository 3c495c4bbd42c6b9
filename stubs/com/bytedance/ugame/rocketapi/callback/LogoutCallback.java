// Stand-in for the ByteDance rocket (Zjqm) channel SDK's callback for a logout started in the SDK.
package com.bytedance.ugame.rocketapi.callback;

public interface LogoutCallback {
	void onLogout();
}
