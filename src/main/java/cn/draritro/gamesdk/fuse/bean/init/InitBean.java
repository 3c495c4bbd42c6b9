/*
 * Parses the init answer into the raw init_config object and a UnionInfo, keeping the original
 * text for toString.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/**
 * The init-config answer: {"init_config":{...},"union":{...}}. parse never returns null, and union
 * is always set (empty when the answer has none).
 */
public class InitBean {
	/** Handed whole to the channel; app_cfg.wechat.appid is read from it. Null when absent. */
	public JSONObject initConfig;
	public UnionInfo union;
	private String source;

	public static InitBean parse(String data) {
		InitBean bean = new InitBean();
		bean.source = data;
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			// Null or malformed text is read as an empty object, so initConfig ends up null and
			// union has no parts.
			json = new JSONObject();
		}
		bean.initConfig = json.optJSONObject("init_config");
		bean.union = UnionInfo.parse(json.optJSONObject("union"));
		return bean;
	}

	@Override
	public String toString() {
		// Prints the raw text after the class name; null text prints as "InitBeannull".
		return "InitBean" + source;
	}
}
