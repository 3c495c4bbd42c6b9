/*
 * Maps the init_notice fields one to one; a null section gives null.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/**
 * union.init_notice: the notice shown after init. urlType 1 opens the system browser, 0 the
 * in-app page; showFlag 0 throttles it; forceLevel 1 makes it block.
 */
public class NoticeInfo {
	public String title;
	public String content;
	public String url;
	public int urlType;
	public String landscapeImage;
	public String portraitImage;
	public int showFlag;
	public int forceLevel;

	public static NoticeInfo parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		NoticeInfo info = new NoticeInfo();
		info.title = json.optString("title");
		info.content = json.optString("content");
		info.url = json.optString("url");
		// optInt gives 0 for a missing key, so a missing url_type means the in-app page, a missing
		// show_flag throttles the notice, and a missing force_level leaves it non-blocking.
		info.urlType = json.optInt("url_type");
		info.landscapeImage = json.optString("landscape_image");
		info.portraitImage = json.optString("portrait_image");
		info.showFlag = json.optInt("show_flag");
		info.forceLevel = json.optInt("force_level");
		return info;
	}
}
