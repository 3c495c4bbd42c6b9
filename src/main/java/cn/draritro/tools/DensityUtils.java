/*
 * Reads the metrics of an activity's default display, either the full physical size or the area
 * available to the app, and returns them as text or as an array.
 */
package cn.draritro.tools;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/** Screen sizes. */
public class DensityUtils {

	private static DisplayMetrics metrics(Activity activity, boolean real) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// getRealMetrics includes system decorations such as the navigation bar. getMetrics gives
		// the area available to the app, which can be smaller.
		if (real) {
			display.getRealMetrics(dm);
		} else {
			display.getMetrics(dm);
		}
		return dm;
	}

	/** Full physical screen size as "widthxheight" in pixels. */
	public static String getResolutionByFullScreen(Activity activity) {
		DisplayMetrics dm = metrics(activity, true);
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/** The app's display size in pixels: [0] width, [1] height. */
	public static int[] getHeigthAndWeigth(Activity activity) {
		DisplayMetrics dm = metrics(activity, false);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}
