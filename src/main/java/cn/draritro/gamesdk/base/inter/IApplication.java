/*
 * Application-level hooks for a channel: attachBaseContext receives the base context first, then
 * initGamesApi runs, which is the order the example's onCreate follows.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/**
 * Application hooks of a channel. initGamesApi is what ChannelFunctionName.initApplication names.
 */
public interface IApplication {
	void attachBaseContext(Application application, Context base);

	void initGamesApi(Application application);
}
