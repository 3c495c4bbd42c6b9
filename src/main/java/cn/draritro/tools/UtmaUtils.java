/*
 * Keeps the same setPrint signature as the other id utilities; calling it has no effect.
 */
package cn.draritro.tools;

/**
 * Print switch for the utma value. The utma is the device uuid (see CommonParamMap), which
 * UUIDUtils prints, so this switch has nothing of its own to print.
 */
public class UtmaUtils {

	public static void setPrint(boolean print, String tag) {
	}
}
