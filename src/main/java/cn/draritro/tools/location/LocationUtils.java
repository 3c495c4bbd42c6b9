/*
 * Reports the most recent cached fix among the enabled location providers as text, without asking
 * for a new fix.
 */
package cn.draritro.tools.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

	/**
	 * The newest last known location of the enabled providers as "latitude,longitude", or ""
	 * when there is none or the app holds no location permission.
	 */
	public static String getLocations(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// Providers with no cached fix are skipped and the newest fix time wins, so if
				// every provider gives null the result is "".
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return "";
		}
		return best == null ? "" : best.getLatitude() + "," + best.getLongitude();
	}
}
