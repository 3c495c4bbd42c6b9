// Stand-in for the platform's network-capture SDK (cn.draritro.capture.KKKCaptureSdk): it
// records the proxy and uploader init calls.
package cn.draritro.capture;

import android.app.Activity;
import android.app.Application;

public class KKKCaptureSdk {
	private static final KKKCaptureSdk INSTANCE = new KKKCaptureSdk();
	public Application proxyApp;
	public Activity uploaderActivity;

	public static KKKCaptureSdk getInstance() {
		return INSTANCE;
	}

	public void initProxy(Application app) {
		proxyApp = app;
	}

	public void initUploader(Activity activity) {
		uploaderActivity = activity;
	}
}
