/*
 * Creates the configured channel object by reflection and keeps it in one static field. invoke and
 * invokeResult look up a public method by name and exact parameter types on every call and run it.
 * They log instead of throwing when there is no channel, no such method, or the method fails.
 */
package cn.draritro.gamesdk.fuse;

import android.content.Context;
import android.util.Log;

import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds the channel adapter named in the game's fuse_cfg.properties (FUSE_CHANNEL_CLASS) and calls
 * its public methods by name. A missing channel or method is skipped.
 */
public class ChannelBridge {
	private static final String TAG = "ChannelBridge";
	private static Object channel;

	/** Instantiates the configured channel class; null when it cannot be made. */
	public static Object createChannelManager(Context context, Config config) {
		String className = MetaDataUtil.getChannelClass(context);
		try {
			// Needs a public no-argument constructor; on failure the previous channel stays in
			// place and null is returned.
			channel = Class.forName(className).getDeclaredConstructor().newInstance();
			Logger.d("channel: " + className);
			return channel;
		} catch (Exception e) {
			Log.e(TAG, "cannot create channel '" + className + "'", e);
			return null;
		}
	}

	public static void invoke(String name, Class<?>[] types, Object[] args) {
		invokeResult(name, types, args);
	}

	/** Calls the channel's public method name(types) with args (null = none); null if skipped or failed. */
	public static Object invokeResult(String name, Class<?>[] types, Object[] args) {
		if (channel == null) {
			Logger.d("no channel, skip " + name);
			return null;
		}
		Method method;
		try {
			// Parameter types must match exactly, so an int parameter needs int.class, not
			// Integer.class; inherited public methods are found too.
			method = channel.getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			Logger.d(channel.getClass().getSimpleName() + " has no " + name + ", skipped");
			return null;
		}
		try {
			// null is also returned for void methods, so a null result doesn't tell a skip from a
			// success.
			return method.invoke(channel, args);
		} catch (InvocationTargetException e) {
			// The cause is the exception that the channel method itself threw.
			Log.e(TAG, "channel " + name + " threw", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "cannot call channel " + name, e);
		}
		return null;
	}
}
