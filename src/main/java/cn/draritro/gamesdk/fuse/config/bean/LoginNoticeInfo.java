/*
 * Maps login_notice fields one to one, with missing strings set to empty and ints to 0, and gives
 * null for an absent section.
 */
package cn.draritro.gamesdk.fuse.config.bean;

import org.json.JSONObject;

/** union.login_notice: the notice shown after login; showFrequency 0 throttles it. */
public class LoginNoticeInfo {
	public String title;
	public String content;
	public String url;
	public int urlType;
	public String imagePort;
	public String imageLand;
	public int showFrequency;

	public static LoginNoticeInfo parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		LoginNoticeInfo info = new LoginNoticeInfo();
		info.title = json.optString("title");
		info.content = json.optString("content");
		info.url = json.optString("url");
		info.urlType = json.optInt("url_type");
		info.imagePort = json.optString("image_port");
		info.imageLand = json.optString("image_land");
		// A missing show_frequency gives 0, which throttles the notice.
		info.showFrequency = json.optInt("show_frequency");
		return info;
	}
}
