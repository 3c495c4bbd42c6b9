/*
 * Permission requests run through a headless fragment. checkPermission returns early when nothing
 * needs asking. Otherwise it adds a RequestFragment carrying the callback and the list; the
 * fragment requests on creation, reports when the system answers, then removes itself.
 * goSettingDialog builds a settings prompt that names each permission.
 */
package cn.draritro.gamesdk.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;
import cn.draritro.tools.permission.PermissionsGrantActivity;

/**
 * Runtime permission requests and the "open settings" prompt.
 */
public class PermissionUtil {
	private static final String FRAGMENT_TAG = "kkk_fuse_permission";

	/**
	 * Requests the permissions unless all are granted already, and reports the denied ones, and
	 * among them those the system will no longer ask for. Reports two empty lists when all are
	 * granted (and before Android 6, where the install grants them).
	 */
	public static void checkPermission(Activity activity, String[] permissions, IRequestPermissionCallBack callback) {
		// In this branch the callback runs synchronously inside this call; otherwise it runs
		// later, after the user answers.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions)) {
			callback.checkPermission(new String[0], new String[0]);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.callback = callback;
		fragment.permissions = permissions;
		// commitAllowingStateLoss lets the fragment be added even after the activity has saved its
		// state, where commit would throw.
		activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
	}

	/**
	 * Asks the user to grant permissions in the app's settings page. The negative button calls
	 * onCancel.
	 */
	public static void goSettingDialog(final Activity activity, DialogInterface.OnClickListener onCancel, String[] permissions) {
		StringBuilder names = new StringBuilder();
		for (String permission : permissions) {
			// android.permission.CAMERA is listed as CAMERA; a name without a dot is shown whole,
			// because lastIndexOf gives -1 and substring starts at 0.
			names.append('\n').append(permission.substring(permission.lastIndexOf('.') + 1));
		}
		// Back and outside taps are ignored, so the user must pick a button; with a null onCancel
		// the negative button just closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("权限申请")
				.setMessage("请在设置中开启以下权限：" + names)
				.setCancelable(false)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package: Uri selects this app's details page in system settings.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", onCancel)
				.show();
	}

	/**
	 * Headless fragment that receives the request result and removes itself.
	 */
	public static class RequestFragment extends Fragment {
		/**
		 * Set directly after construction rather than through fragment arguments, so they are lost
		 * if the system recreates the fragment.
		 */
		IRequestPermissionCallBack callback;
		String[] permissions;

		@Override
		public void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (permissions == null) {
				// recreated by the system without a request: nothing to do
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
			// an interrupted request has empty results: every permission counts as denied
			List<String> denied = new ArrayList<>();
			List<String> dontAsk = new ArrayList<>();
			// Iterates the stored permissions, so reports follow the order requested; a denied
			// permission whose rationale flag is false goes into both lists.
			for (int i = 0; i < permissions.length; i++) {
				if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
					denied.add(permissions[i]);
					if (!shouldShowRequestPermissionRationale(permissions[i])) {
						dontAsk.add(permissions[i]);
					}
				}
			}
			// Removed before the callback runs, so the fragment is gone even if the callback
			// throws.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			callback.checkPermission(denied.toArray(new String[0]), dontAsk.toArray(new String[0]));
		}
	}
}
