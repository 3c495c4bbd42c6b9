// Stand-in for the Nox (Yeshen) channel SDK's OnInitListener.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

public interface OnInitListener {
	void finish(NoxEvent<KSAppEntity> event);
}
