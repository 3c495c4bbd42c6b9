/*
 * Builds the JSON parameter blocks that fuse requests send: common ids, role, package and device.
 * Static state comes from initConfig (application context and Config) and from the last non-null
 * role given to getRoleParams. Every builder returns a new JSONObject. JSON errors are printed,
 * not thrown, so a caller can get a partly filled object; putOptional is the exception and throws.
 * initConfig has to run before getCommonParams is called with a null context.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameter blocks shared by the fuse requests: "common" (game, package, channel and device ids),
 * role, package and device. The role last passed to getRoleParams is kept for getRoleInfo.
 */
public class RequestBase {
	/**
	 * Fallback for getCommonParams when it is passed a null context.
	 */
	protected static Context appContext;
	protected static Config config;
	private static KKKGameRoleData lastRole;

	public static void initConfig(Context context, Config cfg) {
		// getApplicationContext can return null, so the passed context is kept in that case.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		config = cfg;
	}

	/**
	 * A null context falls back to appContext, so this relies on initConfig having run first.
	 */
	public static JSONObject getCommonParams(Context context) {
		if (context == null) {
			context = appContext;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("game_id", MetaDataUtil.getGameId(context));
			json.put("package_id", MetaDataUtil.get3kPackageId(context));
			json.put("platform_channel_id", MetaDataUtil.getPlatformChannelId(context));
			// Deploy id when checkDeployId reports one, otherwise the platform channel id; the +
			// "" makes the fallback text, as the deploy branch is.
			json.put("channel_id", MetaDataUtil.checkDeployId(context)
					? MetaDataUtil.getDeployId(context) : MetaDataUtil.getPlatformChannelId(context) + "");
			json.put("channel", CommonParamMap.get("channel"));
			json.put("platform_version", CommonParamMap.get("platform_version"));
			// Without a Config or its constants, sdk_version and from_id are absent from the
			// object, not present with null values.
			if (config != null && config.constants != null) {
				json.put("sdk_version", config.constants.sdkVersion);
				json.put("from_id", config.constants.fromId3k);
			}
			json.put("device_uuid", CommonParamMap.get("device_uuid"));
			json.put("utma", CommonParamMap.get("utma"));
			json.put("imei", CommonParamMap.get("imei"));
			json.put("tkid", CommonParamMap.get("tkid"));
			// Read from the login-info singleton at call time, so it reflects whatever login last
			// filled it.
			json.put("guid", CommonBackLoginInfo.getInstance().guid);
			json.put("package_name", context.getPackageName());
			json.put("os", "1");
			json.put("os_version", Build.VERSION.RELEASE);
			// Seconds, not milliseconds: 12345 ms becomes 12 by integer division.
			json.put("time", System.currentTimeMillis() / 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Common params plus the action id that ties the requests of one user action together. */
	public static JSONObject getCommonParamsWithAction(Context context, String actionId) {
		JSONObject json = getCommonParams(context);
		try {
			json.put("action_id", actionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** A new object with the role fields; a null role gives an empty object. */
	public static JSONObject getRoleParams(KKKGameRoleData info) {
		JSONObject json = new JSONObject();
		if (info != null) {
			// Remembered only for a non-null role, so a null call leaves the previous role for
			// getRoleInfo.
			lastRole = info;
			try {
				json.put("server_id", info.getServerId());
				json.put("server_name", info.getServerName());
				json.put("role_id", info.getRoleId());
				json.put("role_name", info.getRoleName());
				json.put("role_level", info.getRoleLevel());
				json.put("vip_level", info.getVipLevel());
				json.put("user_money", info.getUserMoney());
				json.put("role_ctime", info.getRoleCTime());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/** The fields of the role last reported. */
	public static JSONObject getRoleInfo() {
		// Until some non-null role has been passed, lastRole is null and this returns an empty
		// object.
		return getRoleParams(lastRole);
	}

	public static JSONObject getPackageParams(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("package_name", context.getPackageName());
			json.put("app_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
			json.put("package_md5", CommonParamMap.get("package_md5"));
			// Lookup failures such as an unknown package are caught by the catch of Exception
			// below, and then the version fields are simply missing.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			json.put("version_name", info.versionName);
			json.put("version_code", info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static JSONObject getDeviceParams(Context context) {
		JSONObject json = new JSONObject();
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("sdk_int", Build.VERSION.SDK_INT);
			// Current display metrics follow the orientation: 1080 by 2340 pixels gives
			// "1080x2340", and the swapped order in landscape.
			json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
			// Locale.toString joins language and country with an underscore, as in "zh_CN".
			json.put("language", Locale.getDefault().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Puts value only when it is non-empty. */
	public static void putOptional(String key, String value, JSONObject target) throws JSONException {
		// TextUtils.isEmpty is true for both null and "", so neither writes the key, and an
		// existing key with that name stays untouched.
		if (!TextUtils.isEmpty(value)) {
			target.put(key, value);
		}
	}
}
