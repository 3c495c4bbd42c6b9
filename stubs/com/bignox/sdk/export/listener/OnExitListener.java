// Stand-in for the Nox (Yeshen) channel SDK's OnExitListener.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

public interface OnExitListener {
	void finish(NoxEvent<KSAppEntity> event);
}
