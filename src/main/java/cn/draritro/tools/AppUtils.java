/*
 * Small static lookups on the running app: its process name, whether another package is installed,
 * and its own label.
 */
package cn.draritro.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/** App and process facts. */
public class AppUtils {

	/** Name of the process this code runs in, or null if it cannot be found. */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The running processes are matched on this process's pid. When the service or the list is
		// missing, or no entry matches, the fallback below decides.
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		// From Android 9 (API 28), Application.getProcessName answers directly; on older versions
		// the result is null.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// From Android 11, a package hidden by the package visibility rules also throws
			// NameNotFoundException here, so it reads as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The app's label. */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
