/*
 * Static helpers that keep SDK state in one private SharedPreferences file: privacy consent and
 * its versions, a saved update prompt, a domain JSON and a guid. All writes use apply. The
 * once-a-day dialog throttles delegate to SPUtils. The rest are stateless: a JSON key test, a
 * time-window check, an order description, and probes for an assets file, a crash SDK class and an
 * installed app.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SPUtils;

/**
 * Stored SDK flags and records (SharedPreferences "commonsdk") and small helpers.
 */
public class Utils {
	private static final String SP_NAME = "commonsdk";
	private static final String KEY_AGREE_YINSI = "agree_yinsi";
	private static final String KEY_YINSI_VERSION = "yinsi_version";
	private static final String KEY_YINSI_OFFERED = "yinsi_offered_version";
	private static final String KEY_APP_UPDATE = "app_update";
	private static final String KEY_DOMAIN_JSON = "domain_json";
	private static final String KEY_FUSE_GUID = "fuse_guid";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * True when the key is present and not JSON null.
	 */
	public static boolean hasJsonKey(JSONObject json, String key) {
		// has is true even for a JSON null value, hence the second test, so {"a":null} gives false
		// for "a".
		return json.has(key) && !json.isNull(key);
	}

	public static boolean isAgreeYinSi(Context context) {
		return sp(context).getBoolean(KEY_AGREE_YINSI, false);
	}

	/**
	 * Stores the privacy consent; consenting also stores the version last offered to
	 * isShowYinSiDialog as the consented version.
	 */
	public static void setAgreeYinSi(Context context, boolean agree) {
		SharedPreferences sp = sp(context);
		SharedPreferences.Editor editor = sp.edit().putBoolean(KEY_AGREE_YINSI, agree);
		if (agree) {
			// Consent copies the last offered version into the consented one. If isShowYinSiDialog
			// never ran, -1 is stored, so any version of 0 or above still shows the dialog.
			editor.putInt(KEY_YINSI_VERSION, sp.getInt(KEY_YINSI_OFFERED, -1));
		}
		// apply writes in the background, while later reads see the new values at once.
		editor.apply();
	}

	/**
	 * True when version is newer than the consented privacy version. Remembers version as the
	 * one offered, so that setAgreeYinSi(ctx, true) records it.
	 */
	public static boolean isShowYinSiDialog(Context context, int version) {
		SharedPreferences sp = sp(context);
		// Written before the comparison, so the offered version is remembered even when no dialog
		// is needed.
		sp.edit().putInt(KEY_YINSI_OFFERED, version).apply();
		// With nothing stored the consented version is -1, so version 0 shows; after consent at 3,
		// version 3 does not show and 4 does.
		return version > sp.getInt(KEY_YINSI_VERSION, -1);
	}

	/**
	 * Throttle for notice dialogs of one type: true (and the time is recorded) when the last
	 * showing is at least a day ago.
	 */
	public static boolean getDialogShowTimeByTypeId(Context context, String typeId) {
		return SPUtils.getDialogShowTimeByName(context, typeId);
	}

	/**
	 * Throttle for the non-forced update dialog, as getDialogShowTimeByTypeId.
	 */
	public static boolean getUpdateDialogShowTime(Context context) {
		return SPUtils.getDialogShowTimeByName(context, "update_dialog");
	}

	/**
	 * The saved update prompt, or null when none is saved.
	 */
	public static AppUpdate getAppUpdateInfo(Context context) {
		String text = sp(context).getString(KEY_APP_UPDATE, null);
		// Nothing saved yet gives null; corrupt JSON also gives null below.
		if (text == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			AppUpdate update = new AppUpdate();
			// The opt getters fill absent fields with "" or 0 instead of failing.
			update.last_app_version = json.optString("last_app_version");
			update.is_auto_cfg = json.optInt("is_auto_cfg");
			update.task_id = json.optInt("task_id");
			update.title = json.optString("title");
			update.content = json.optString("content");
			update.is_update = json.optInt("is_update");
			update.update_type = json.optInt("update_type");
			update.update_url = json.optString("update_url");
			update.old_package_id = json.optInt("old_package_id");
			return update;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Saves the update prompt as JSON.
	 */
	public static void setAppUpdateInfo(Context context, AppUpdate update) {
		try {
			JSONObject json = new JSONObject();
			json.put("last_app_version", update.last_app_version);
			json.put("is_auto_cfg", update.is_auto_cfg);
			json.put("task_id", update.task_id);
			json.put("title", update.title);
			json.put("content", update.content);
			json.put("is_update", update.is_update);
			json.put("update_type", update.update_type);
			json.put("update_url", update.update_url);
			json.put("old_package_id", update.old_package_id);
			// Overwrites any earlier prompt, so only the latest one is kept.
			sp(context).edit().putString(KEY_APP_UPDATE, json.toString()).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when now (ms) lies within [start, end]. Times are epoch seconds or milliseconds, or
	 * "yyyy-MM-dd HH:mm:ss" local time; an unreadable window counts as not in effect.
	 */
	public static boolean checkDownTime(long now, String startTime, String endTime) {
		long start = toMillis(startTime);
		long end = toMillis(endTime);
		// Both ends are inclusive, and a -1 from toMillis for either end fails the whole check.
		return start >= 0 && end >= 0 && now >= start && now <= end;
	}

	private static long toMillis(String time) {
		try {
			String text = time.trim();
			if (text.matches("\\d+")) {
				long value = Long.parseLong(text);
				// Up to 10 digits is read as seconds, so "1000" becomes 1000000 ms; 11 or more
				// digits are already milliseconds.
				return text.length() <= 10 ? value * 1000 : value;
			}
			// Parsed in the device's time zone; Locale.US keeps the parsing independent of the
			// user's locale.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
		} catch (ParseException | RuntimeException e) {
			// Null input (NullPointerException from trim), overflowing digits and bad dates all
			// end here as -1.
			return -1;
		}
	}

	/**
	 * Default order description: amount in yuan times rate, then the product name.
	 */
	public static String getDes(KKKGameChargeInfo chargeInfo) {
		// The amount is divided by 100 before multiplying by the rate, and the number is joined to
		// the product name with no separator.
		return chargeInfo.getAmount() / 100 * chargeInfo.getRate() + chargeInfo.getProductName();
	}

	public static String getDomainJson(Context context) {
		return sp(context).getString(KEY_DOMAIN_JSON, "");
	}

	public static void setDomainJson(Context context, String json) {
		sp(context).edit().putString(KEY_DOMAIN_JSON, json).apply();
	}

	public static void setFuseGuid(Context context, String guid) {
		sp(context).edit().putString(KEY_FUSE_GUID, guid).apply();
	}

	/**
	 * Crash-SDK app id from assets/bugly.properties (key BUGLY_APPID), "" if absent.
	 */
	public static String getBuglyAppId4Assets(Context context) {
		// Reads the file fresh on each call, outside MetaDataUtil's cache, which holds only
		// fuse_cfg.properties.
		return MetaDataUtil.loadAssets(context, "bugly.properties").getProperty("BUGLY_APPID", "").trim();
	}

	/**
	 * True when the crash-report SDK is on the class path.
	 */
	public static boolean isBuglyAccessable(Context context) {
		try {
			// Only tests that the class can be loaded; context is not used.
			Class.forName("com.tencent.bugly.crashreport.CrashReport");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the TapTap store app is installed.
	 */
	public static boolean isTapTapAvilible(Context context) {
		return AppUtils.isPackageInstalled(context, "com.taptap");
	}
}
