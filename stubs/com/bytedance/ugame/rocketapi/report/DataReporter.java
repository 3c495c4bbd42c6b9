// Stand-in for the ByteDance rocket (Zjqm) channel SDK's role reporter: records into RocketCn's fields.
package com.bytedance.ugame.rocketapi.report;

import com.bytedance.ugame.rocketapi.RocketCn;
import com.bytedance.ugame.rocketapi.report.model.BaseGameData;

public class DataReporter {
	private static final DataReporter INSTANCE = new DataReporter();

	public static DataReporter getInstance() {
		return INSTANCE;
	}

	public void refreshBaseGameData(BaseGameData data) {
		RocketCn.lastGameData = data;
	}

	public void reportCreateGameRoleSuccess() {
		RocketCn.lastReport = "create_role";
	}

	public void reportRoleLoginSuccess() {
		RocketCn.lastReport = "role_login";
	}
}
