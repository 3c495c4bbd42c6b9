/*
 * Holds the media report URLs as static fields and reads which media plugin the game has
 * configured.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;

import cn.draritro.gamesdk.base.util.MetaDataUtil;

/**
 * Media-tracking setting and report URLs. The URLs sit on the fuse sdk host; HostFuse.refreshUrls
 * sets them with its own.
 */
public class MediaTrackUtils {
	public static String BASIC_URL_CLIENT_REPORT;
	public static String BASIC_URL_EVENT_REPORT;
	public static String BASIC_URL_REPORT_POLLING;

	/**
	 * The media plugin the game chose: key FUSE_MEDIA_PLUGIN_ID in assets/fuse_cfg.properties;
	 * -1 (tracking off) when absent or not a number.
	 */
	public static int getPluginId(Context context) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for text like
			// "12a", so both give -1, while "12" gives 12.
			return Integer.parseInt(MetaDataUtil.get(context, "FUSE_MEDIA_PLUGIN_ID"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
