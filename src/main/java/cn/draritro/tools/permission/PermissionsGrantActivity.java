package cn.draritro.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

/**
 * Transparent activity that asks for the permissions in its EXTRA_PERMISSIONS string array,
 * then finishes.
 */
public class PermissionsGrantActivity extends Activity {
	public static final String EXTRA_PERMISSIONS = "permissions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkAllPermissionsGranted(this, permissions)) {
			finish();
		} else {
			requestPermissions(permissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		finish();
	}

	/** True when every one of permissions is granted to this app. */
	public static boolean checkAllPermissionsGranted(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid())
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
