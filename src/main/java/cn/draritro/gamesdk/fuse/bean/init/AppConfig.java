/*
 * Reads wx_appid from the init_app_config object; a missing key gives an empty string and a
 * missing object gives null.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/** union.init_app_config: the app settings of the game. */
public class AppConfig {
	public String wxAppId;

	public static AppConfig parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		AppConfig config = new AppConfig();
		config.wxAppId = json.optString("wx_appid");
		return config;
	}
}
