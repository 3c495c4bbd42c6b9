/*
 * Callback that receives the outcome of PermissionUtil.checkPermission as two arrays of permission
 * names.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * Result of a permission request: the denied permissions, and those denied with "don't ask again".
 */
public interface IRequestPermissionCallBack {
	void checkPermission(String[] deniedPermissions, String[] deniedDontAskPermissions);
}
