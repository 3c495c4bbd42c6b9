/*
 * Reads init_update; a missing update_type gives 0, which is neither forced (1) nor optional (2),
 * and missing strings become empty.
 */
package cn.draritro.gamesdk.fuse.bean.init;

import org.json.JSONObject;

/** union.init_update: an app update; updateType 1 is forced, 2 optional. */
public class UpdateInfo {
	public String taskId;
	public String updateUrl;
	public int updateType;
	public String title;
	public String content;

	public static UpdateInfo parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		info.taskId = json.optString("task_id");
		info.updateUrl = json.optString("update_url");
		info.updateType = json.optInt("update_type");
		info.title = json.optString("title");
		info.content = json.optString("content");
		return info;
	}
}
