/*
 * Permission-result hook that takes boxed Integer arguments in place of int, so the values can be
 * passed as objects.
 */
package cn.draritro.gamesdk.base.inter;

/**
 * A channel that wants the runtime permission results (boxed, as the fuse layer passes them).
 */
public interface IActivityOnRequestPermissionsResult {
	void onRequestPermissionsResult(Integer requestCode, String[] permissions, Integer[] grantResults);
}
