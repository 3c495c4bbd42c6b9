/*
 * Lifecycle hooks a channel implements so each game Activity event is passed on to it together
 * with that activity; the method names match the ChannelFunctionName constants.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle events a channel wants to receive.
 */
public interface IActivityCycle {
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);
}
