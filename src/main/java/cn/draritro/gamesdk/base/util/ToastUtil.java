/*
 * Thin wrappers over a short Toast; DEBUG, separate from Logger.DEBUG, gates the debug variant.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Shown on the calling thread, which must have a Looper.
 */
public class ToastUtil {
	/**
	 * Off by default, so toastDebugInfo does nothing until it is set.
	 */
	public static boolean DEBUG = false;

	public static void toastInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the toast only in debug mode.
	 */
	public static void toastDebugInfo(Context context, String msg) {
		if (DEBUG) {
			toastInfo(context, msg);
		}
	}
}
