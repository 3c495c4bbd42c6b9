// Stand-in for the Meizu game SDK's floating bar: shows nothing.
package com.meizu.gamesdk.online.core;

import android.app.Activity;

public class MzGameBarPlatform {
	public MzGameBarPlatform(Activity activity, int position) {
	}

	public void onActivityCreate() {
	}

	public void onActivityDestroy() {
	}

	public void onActivityPause() {
	}

	public void onActivityResume() {
	}
}
