/*
 * Maps an age in years to the band label used for anti-addiction reporting.
 */
package cn.draritro.gamesdk.fuse.realname;

/** Anti-addiction age group reported to the game as extendFunctionOnFinish("realName", group). */
public class AgeGroupUtils {

	/**
	 * The band the minor rules use (lower bound inclusive): "0-8", "8-16", "16-18" or "18+".
	 * isGuest is false at both call sites and is not used.
	 */
	public static String getAgeGroup(int age, boolean isGuest) {
		// Upper bounds are exclusive: 8 gives "8-16", 16 gives "16-18", 18 gives "18+", and any
		// negative age falls into "0-8".
		if (age < 8) {
			return "0-8";
		}
		if (age < 16) {
			return "8-16";
		}
		return age < 18 ? "16-18" : "18+";
	}
}
