// Stand-in for the ByteDance rocket (Zjqm) channel SDK's answer to a permission request.
package com.bytedance.ugame.rocketapi.privacy;

public interface IPermissionReqListener {
	void onPermissionRequest(boolean granted, String[] permissions, String[] deniedForever);
}
