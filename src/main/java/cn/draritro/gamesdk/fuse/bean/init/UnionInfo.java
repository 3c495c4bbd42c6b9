/*
 * Splits the union section into typed parts. Each known sub-object goes to its own parser, while
 * QqGroup and PrivacyNotice are built inline. The parsers return null for an absent object, and
 * missing strings become empty while missing ints become 0.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import cn.draritro.gamesdk.fuse.config.bean.CopyRightCfg;
import cn.draritro.gamesdk.fuse.config.bean.LoginNoticeInfo;

import org.json.JSONObject;

/**
 * The "union" section of the init config. Each part is null when the answer leaves it out.
 */
public class UnionInfo {
	public AppConfig appConfig;
	public UpdateInfo update;
	public NoticeInfo notice;
	public H5Info h5;
	public String tkid;
	public QqGroup qqGroup;
	public PrivacyNotice privacyNotice;
	public LoginNoticeInfo loginNotice;
	public CopyRightCfg copyRightCfg;

	/** The QQ group a player can join (callJoinQQGroup). */
	public static class QqGroup {
		/**
		 * Empty string when qq_group has no key.
		 */
		public String key;
	}

	/** The privacy/agreement pages and their options. */
	public static class PrivacyNotice {
		public String url;
		public int ageLevel;
		/**
		 * ageLevel and selected are 0 when their keys are missing.
		 */
		public int selected;
	}

	/** A null section gives an empty UnionInfo. */
	public static UnionInfo parse(JSONObject json) {
		// Created first, so a null section still returns an object whose parts are all null.
		UnionInfo union = new UnionInfo();
		if (json == null) {
			return union;
		}
		union.appConfig = AppConfig.parse(json.optJSONObject("init_app_config"));
		union.update = UpdateInfo.parse(json.optJSONObject("init_update"));
		union.notice = NoticeInfo.parse(json.optJSONObject("init_notice"));
		union.h5 = H5Info.parse(json.optJSONObject("init_h5"));
		// A plain string; a missing key gives an empty string, never null.
		union.tkid = json.optString("tkid");
		JSONObject qq = json.optJSONObject("qq_group");
		if (qq != null) {
			union.qqGroup = new QqGroup();
			union.qqGroup.key = qq.optString("key");
		}
		JSONObject privacy = json.optJSONObject("init_privacy_notice");
		if (privacy != null) {
			union.privacyNotice = new PrivacyNotice();
			union.privacyNotice.url = privacy.optString("url");
			union.privacyNotice.ageLevel = privacy.optInt("age_level");
			union.privacyNotice.selected = privacy.optInt("selected");
		}
		union.loginNotice = LoginNoticeInfo.parse(json.optJSONObject("login_notice"));
		union.copyRightCfg = CopyRightCfg.parse(json.optJSONObject("copy_right_cfg"));
		return union;
	}
}
