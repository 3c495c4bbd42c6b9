// Stand-in for the ByteDance rocket (Zjqm) channel SDK's role reporter: it takes the reports and
// keeps nothing.
package com.bytedance.ugame.rocketapi.report;

import com.bytedance.ugame.rocketapi.report.model.BaseGameData;

public class DataReporter {
	private static final DataReporter INSTANCE = new DataReporter();

	public static DataReporter getInstance() {
		return INSTANCE;
	}

	public void refreshBaseGameData(BaseGameData data) {
	}

	public void reportCreateGameRoleSuccess() {
	}

	public void reportRoleLoginSuccess() {
	}
}
