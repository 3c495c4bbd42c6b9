/*
 * Typed getters over a static Properties cache: the first get loads the file, and later calls read
 * the cache. Numbers and flags go through getInt and getBool, so a malformed value also reads as
 * unset. loadAssets is package-visible and is also used by Utils to read another assets file.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's settings, read once from its assets file fuse_cfg.properties. A missing key gives
 * the unset value ("" / 0 / false). Only getK3WXAppID reads manifest meta-data.
 */
public class MetaDataUtil {
	private static final String CFG_FILE = "fuse_cfg.properties";
	private static Properties sProps;

	/** One setting of the game's fuse_cfg.properties; "" when unset. */
	public static synchronized String get(Context context, String key) {
		// The cache is filled on first use and never reloaded. A file that failed to load stays
		// cached as empty for the rest of the process, because loadAssets returns an empty
		// Properties, not null.
		if (sProps == null) {
			sProps = loadAssets(context, CFG_FILE);
		}
		// Values are trimmed, so " 12 " reads as "12", and a key set to blanks is the same as an
		// absent one.
		return sProps.getProperty(key, "").trim();
	}

	/**
	 * Loads a properties file (UTF-8) from the app's assets; empty when it cannot be read.
	 */
	static Properties loadAssets(Context context, String file) {
		Properties props = new Properties();
		try (InputStream in = context.getAssets().open(file)) {
			// Read through a UTF-8 reader, because Properties.load(InputStream) assumes ISO-8859-1
			// and would garble non-Latin values.
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Logged at debug level only, so with DEBUG off a missing or unreadable file is silent
			// and every setting reads as unset.
			Logger.d("cannot read assets/" + file + ": " + e);
		}
		return props;
	}

	private static int getInt(Context context, String key) {
		try {
			// Empty or non-numeric text, e.g. "" or "12a", throws NumberFormatException and
			// becomes 0; so does a value beyond int range.
			return Integer.parseInt(get(context, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean getBool(Context context, String key) {
		String value = get(context, key);
		// Only "true" in any case, or "1", counts; "yes" or "2" read as false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static int getGameId(Context context) {
		return getInt(context, "3KWAN_GAMEID");
	}

	public static String get3kPackageId(Context context) {
		return get(context, "3KWAN_PackageID");
	}

	public static int getPlatformChannelId(Context context) {
		return getInt(context, "3KWAN_PlatformChannelId");
	}

	/**
	 * True when a deploy id is set as a positive number.
	 */
	public static boolean checkDeployId(Context context) {
		// An absent, non-numeric, zero or negative id gives false: "0" parses to 0 and gives
		// false, while "7" gives true.
		return getInt(context, "3KWAN_DeployId") > 0;
	}

	public static String getDeployId(Context context) {
		return get(context, "3KWAN_DeployId");
	}

	/** The local from-id (channel id). */
	public static int getChanleId(Context context) {
		return getInt(context, "3KWAN_ChannelId");
	}

	public static String getChannelName(Context context) {
		return get(context, "3KWAN_ChannelName");
	}

	public static int getAppId(Context context) {
		return getInt(context, "3KWAN_AppId");
	}

	/** The same setting as getAppId, as text. */
	public static String getAppIdSting(Context context) {
		return get(context, "3KWAN_AppId");
	}

	public static String getAppkey(Context context) {
		return get(context, "3KWAN_AppKey");
	}

	public static String getMumuAppID(Context context) {
		return get(context, "3KWAN_MumuAppId");
	}

	public static String getYouLongPId(Context context) {
		return get(context, "3KWAN_YouLongPId");
	}

	/**
	 * Comma-separated list; index 2 is the WeChat app id.
	 */
	public static String[] getQQGameData(Context context) {
		// The split also removes spaces around commas, so "a, b ,c" gives [a, b, c]. An unset
		// value gives a one-element array holding "", so index 2 must be range-checked.
		return get(context, "3KWAN_QQGameData").split("\\s*,\\s*");
	}

	/**
	 * WeChat app id from the manifest meta-data 3KWAN_WX_APPID (local debugging), "" if absent.
	 */
	public static String getK3WXAppID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get("3KWAN_WX_APPID") != null) {
				// String.valueOf also covers meta-data that the manifest stored as a number rather
				// than a string.
				return String.valueOf(meta.get("3KWAN_WX_APPID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getTapTapAppId(Context context) {
		return get(context, "3KWAN_TapTapAppId");
	}

	public static String getRealAppid(Context context) {
		return get(context, "3KWAN_RealAppId");
	}

	public static String getBuglyAppId(Context context) {
		return get(context, "3KWAN_BuglyAppId");
	}

	public static boolean getBuglyEnableDebug(Context context) {
		return getBool(context, "3KWAN_BuglyEnableDebug");
	}

	public static boolean getCopyRightFlag(Context context) {
		return getBool(context, "3KWAN_CopyRightFlag");
	}

	public static boolean getH5GameFlag(Context context) {
		return getBool(context, "3KWAN_H5GameFlag");
	}

	public static boolean getMaJiaFlag(Context context) {
		return getBool(context, "3KWAN_MaJiaFlag");
	}

	public static String getVestId(Context context) {
		return get(context, "3KWAN_VestId");
	}

	public static String getGroupID(Context context) {
		return get(context, "3KWAN_GroupId");
	}

	/**
	 * Fully-qualified class of the channel adapter, e.g.
	 * cn.draritro.gamesdk.channel.impl.ChannelVariant.
	 */
	public static String getChannelClass(Context context) {
		return get(context, "FUSE_CHANNEL_CLASS");
	}
}
