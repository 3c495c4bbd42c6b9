// Stand-in for the Nox (Yeshen) channel SDK's OnLogoutListener.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLogoutListener {
	void finish(NoxEvent<KSUserEntity> event);
}
