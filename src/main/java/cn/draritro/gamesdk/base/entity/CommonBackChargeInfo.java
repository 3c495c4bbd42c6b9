/*
 * Carries a pay result back to the game and renders it as a JSON object with two keys.
 */
package cn.draritro.gamesdk.base.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay result reported to the game: statusCode 0 = completed, -2 = not completed.
 */
public class CommonBackChargeInfo {
	public int statusCode;
	/**
	 * Starts as empty text so the desc key is present in toJson even when it was never set.
	 */
	public String desc = "";

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("statusCode", statusCode);
			json.put("desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
