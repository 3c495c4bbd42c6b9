// Stand-in for the platform's app-monitoring SDK (cn.draritro.apm.vision.Avenger): it only
// remembers the application it was started with, so a test can see init and destroy.
package cn.draritro.apm.vision;

import android.app.Application;

public class Avenger {
	private static final Avenger INSTANCE = new Avenger();
	/** The application given to initSystem; null before it and after onDestory. */
	public Application application;

	public static Avenger getInstance() {
		return INSTANCE;
	}

	public void initSystem(Application app) {
		application = app;
	}

	public void onDestory() {
		application = null;
	}
}
