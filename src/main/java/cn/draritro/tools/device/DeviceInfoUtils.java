/*
 * Collects device and network values through direct platform calls; each method reads fresh data
 * and keeps no state. Some methods catch SecurityException and return "" in place of ids hidden
 * from the app.
 */
package cn.draritro.tools.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Device and network facts for the report parameters. Ids the app may not read come back "". */
public class DeviceInfoUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give null, which the
		// callers treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Type name of the active network ("WIFI", "MOBILE", ...), "" when offline. */
	public static String getNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	/** MCC+MNC of the SIM's operator. */
	public static String getSimOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}

	public static String getImsi(Context context) {
		try {
			// Without the required phone permission the platform throws SecurityException, which
			// becomes "".
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSerialNumber() {
		try {
			// From API 26 getSerial is called, which throws SecurityException without permission;
			// older versions read the Build.SERIAL field.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Hardware address of wlan0 as "aa:bb:..", "" when hidden or absent. */
	public static String getMacAddress(Context context) {
		try {
			// Only the interface named wlan0 with a readable hardware address counts; every other
			// interface is skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if ("wlan0".equals(ni.getName()) && mac != null) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						// %02x prints each byte as two lowercase hex digits, and a negative byte
						// prints as its unsigned value, so -1 gives "ff". Colons go only between
						// bytes; for example, {0x0A, 0x1B} gives "0a:1b".
						sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
					}
					return sb.toString();
				}
			}
		} catch (SocketException e) {
			// no interfaces readable
		}
		return "";
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
