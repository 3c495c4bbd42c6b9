// Stand-in for the ByteDance rocket (Zjqm) channel SDK's hook for the game to take over permission requests.
package com.bytedance.ugame.rocketapi.callback;

import com.bytedance.ugame.rocketapi.privacy.IPermissionReqListener;

public interface IPermissionRequestHandler {
	/** Returns true when the game handles the request and answers the listener itself. */
	boolean requestPermission(String[] permissions, IPermissionReqListener listener);
}
