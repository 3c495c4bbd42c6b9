/*
 * Keeps one static Context for the HTTP layer; init swaps whatever context was set for its
 * application context and logs the result.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;

import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;

/**
 * Holds the context of the HTTP layer. The caller sets context (the game's activity) and then
 * calls init, which keeps only the application context, so the activity is not held.
 */
public class HttpInit {
	public static Context context;

	public static void init() {
		// A null context, or one without an application context, is left as it is and only logged.
		if (context != null && context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		Logger.d(LogMode.INIT, "http init, context = " + context);
	}
}
