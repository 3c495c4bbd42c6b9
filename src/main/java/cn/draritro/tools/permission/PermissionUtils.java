/*
 * Supplies the fixed list of runtime permissions to check or request, as a new array on every
 * call.
 */
package cn.draritro.tools.permission;

import android.Manifest;

public class PermissionUtils {

	/** The dangerous permissions the SDK asks for: phone state (device id) and storage. */
	public static String[] getCommonsdkDangerousPermissions() {
		return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
