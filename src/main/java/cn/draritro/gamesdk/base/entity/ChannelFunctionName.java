/*
 * String constants naming channel adapter methods. The fuse layer looks methods up by these
 * values, so each value must match the method name exactly, and a mismatch shows up only at call
 * time. Most constants are named like their value; initApplication is the exception and maps to
 * initGamesApi. The values cover the CommonInterface calls, the Activity lifecycle callbacks and a
 * few extra entry points.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * Channel methods the fuse layer calls through ChannelBridge: each value is the method name.
 */
public final class ChannelFunctionName {
	/** The application hook IApplication.initGamesApi. */
	public static final String initApplication = "initGamesApi";
	/**
	 * Matches IApplication.attachBaseContext, the hook that runs before initGamesApi.
	 */
	public static final String attachBaseContext = "attachBaseContext";
	public static final String init = "init";
	public static final String getChannelName = "getChannelName";
	public static final String getChannelVersion = "getChannelVersion";
	public static final String login = "login";
	public static final String reLogin = "reLogin";
	public static final String charge = "charge";
	public static final String getOrderId = "getOrderId";
	public static final String hasExitView = "hasExitView";
	public static final String showExitView = "showExitView";
	public static final String showPersonView = "showPersonView";
	public static final String roleCreate = "roleCreate";
	public static final String roleLogin = "roleLogin";
	public static final String roleLevelUpdate = "roleLevelUpdate";
	public static final String onDestroy = "onDestroy";
	/**
	 * onPause through onActivityResult match the IActivityCycle methods;
	 * onRequestPermissionsResult matches IActivityOnRequestPermissionsResult.
	 */
	public static final String onPause = "onPause";
	public static final String onResume = "onResume";
	public static final String onStart = "onStart";
	public static final String onStop = "onStop";
	public static final String onRestart = "onRestart";
	public static final String onNewIntent = "onNewIntent";
	public static final String onActivityResult = "onActivityResult";
	public static final String onRequestPermissionsResult = "onRequestPermissionsResult";
	public static final String onConfigurationChanged = "onConfigurationChanged";
	public static final String onWindowFocusChanged = "onWindowFocusChanged";
	public static final String initWelcomeActivity = "initWelcomeActivity";
	public static final String extendFunctionExecute = "extendFunctionExecute";
	public static final String setFuseWxApi = "setFuseWxApi";

	/**
	 * The private constructor prevents instances, since the class only holds constants.
	 */
	private ChannelFunctionName() {
	}
}
