/*
 * A static helper, not an Activity, that checks each permission against this process's pid and uid
 * and stops at the first one not granted.
 */
package cn.draritro.tools.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission state checks (the requests themselves go through PermissionUtil).
 */
public class PermissionsGrantActivity {

	/** True when every one of permissions is granted to this app. */
	public static boolean checkAllPermissionsGranted(Context context, String[] permissions) {
		// An empty array has nothing to deny, so the result is true.
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
