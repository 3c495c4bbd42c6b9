/*
 * Resolves a resource id at run time from its name and type within the calling app's package.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;

/**
 * Looks resources up by name in the app package (there is no generated R class).
 */
public class ResUtils {
	/**
	 * @param type "id", "layout", "drawable", ...; returns 0 when not found
	 */
	public static int getViewId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
