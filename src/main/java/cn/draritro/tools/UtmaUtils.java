package cn.draritro.tools;

/** Print switch for the utma value (the value itself comes from CommonParamMap). */
public class UtmaUtils {
	static boolean print;
	static String tag;

	public static void setPrint(boolean print, String tag) {
		UtmaUtils.print = print;
		UtmaUtils.tag = tag;
	}
}
