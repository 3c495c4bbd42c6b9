/*
 * Fills the server fields of one share from a JSON object. parse never sets imagePath, resPath or
 * videoPath, so they stay null until assigned elsewhere.
 */
package cn.draritro.gamesdk.fuse.bean.share;

import org.json.JSONObject;

/**
 * One share: the server's share config (share_type, location, image_url, icon_url, video_url,
 * gift_id, desc) plus the local files made from it (imagePath, resPath, videoPath).
 */
public class ShareInfo {
	public int shareType;
	public String resPath;
	public String location;
	public String imageUrl;
	public String imagePath;
	public String iconUrl;
	public String videoUrl;
	public String videoPath;
	public String giftId;
	public String desc;

	/** Null when data is not a JSON object. */
	public static ShareInfo parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			ShareInfo info = new ShareInfo();
			// Missing keys give 0 or empty strings, never null, for the server fields.
			info.shareType = json.optInt("share_type");
			info.location = json.optString("location");
			info.imageUrl = json.optString("image_url");
			info.iconUrl = json.optString("icon_url");
			info.videoUrl = json.optString("video_url");
			info.giftId = json.optString("gift_id");
			info.desc = json.optString("desc");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
