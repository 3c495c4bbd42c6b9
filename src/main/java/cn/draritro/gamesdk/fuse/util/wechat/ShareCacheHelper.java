/*
 * Keeps an in-memory map from a share video's URL to its downloaded file path. The map is filled
 * by HttpDispatcher.download callbacks, and cacheVideo reads it before deciding to download.
 */
package cn.draritro.gamesdk.fuse.util.wechat;

import android.content.Context;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.fuse.bean.share.ShareInfo;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Local copies of share videos, one per video URL.
 */
public class ShareCacheHelper {
	/**
	 * Static and held only in memory, so the entries are lost when the process ends.
	 */
	private static final Map<String, String> CACHED = new HashMap<>();

	/**
	 * Returns the local file of info.videoUrl when it was fetched before; otherwise returns "" and
	 * downloads it, setting info.videoPath when the file is there.
	 */
	public static String cacheVideo(Context context, final ShareInfo info) {
		final String url = info.videoUrl;
		String path = CACHED.get(url);
		// A remembered path whose file no longer exists counts as a miss and starts a new
		// download.
		if (path != null && new File(path).exists()) {
			return path;
		}
		HttpDispatcher.download(context, url, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo result) {
				// On success result.data carries the local path. For any other code nothing is
				// stored and videoPath keeps its previous value.
				if (result.code == 0) {
					CACHED.put(url, result.data);
					info.videoPath = result.data;
				}
			}
		});
		// On a miss the caller gets "" and has to read info.videoPath later, once the download has
		// finished.
		return "";
	}
}
