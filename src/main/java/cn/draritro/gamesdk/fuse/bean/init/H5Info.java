/*
 * Holds the url of init_h5; null when the section is absent, and an empty string when url is
 * missing.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/** union.init_h5: the game URL of an H5 game. */
public class H5Info {
	public String url;

	public static H5Info parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		H5Info info = new H5Info();
		info.url = json.optString("url");
		return info;
	}
}
