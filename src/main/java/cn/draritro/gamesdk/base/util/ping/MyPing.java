/*
 * One probed host with its domain kind and whether it answered. toJson and getByJson turn a list
 * of them into a JSON array of {type, host, usable} and back, so results can be kept as text.
 */
package cn.draritro.gamesdk.base.util.ping;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ping result of one host.
 */
public class MyPing {
	public DoMainEnum type;
	public String host;
	/**
	 * Starts false in startPing and is set by the worker thread before the list is posted to the
	 * main thread.
	 */
	public boolean usable;

	public MyPing(DoMainEnum type, String host, boolean usable) {
		this.type = type;
		this.host = host;
		this.usable = usable;
	}

	/**
	 * Parses the text of toJson; null when it cannot be read.
	 */
	public static List<MyPing> getByJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<MyPing> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// valueOf throws for a type name not in DoMainEnum, and a missing key throws
				// JSONException; either way the whole list is dropped and null is returned.
				list.add(new MyPing(DoMainEnum.valueOf(item.getString("type")),
						item.getString("host"), item.getBoolean("usable")));
			}
			return list;
		} catch (JSONException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * JSON array of {type, host, usable}.
	 */
	public static String toJson(List<MyPing> list) {
		JSONArray array = new JSONArray();
		try {
			// list must not be null, and an entry with a null type throws here.
			for (MyPing ping : list) {
				array.put(new JSONObject().put("type", ping.type.name())
						.put("host", ping.host).put("usable", ping.usable));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	@Override
	public String toString() {
		return "MyPing{type=" + type + ", host=" + host + ", usable=" + usable + "}";
	}
}
