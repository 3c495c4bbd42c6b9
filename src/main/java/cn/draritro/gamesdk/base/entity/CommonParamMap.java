package cn.draritro.gamesdk.base.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.location.LocationUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of the common request fields (device and game). get never returns null:
 * a key never stored reads as "".
 */
public class CommonParamMap {
	/** The game's activity, set by initChannelSdk. */
	public static Activity mActivity;
	private static final Map<String, Object> paramMap = new HashMap<>();
	private static boolean isDefaultInit;
	private static Context appContext;
	private static String packageFileMd5;

	public static synchronized Object get(String key) {
		Object value = paramMap.get(key);
		return value == null ? "" : value;
	}

	public static synchronized void put(String key, Object value) {
		paramMap.put(key, value);
	}

	/** Fills the device and game fields; runs once per process. */
	public static synchronized void init(Activity activity) {
		if (isDefaultInit) {
			return;
		}
		isDefaultInit = true;
		appContext = activity.getApplicationContext();
		paramMap.put("package_id", MetaDataUtil.get3kPackageId(activity) + "");
		paramMap.put("game_id", MetaDataUtil.getGameId(activity));
		// The deploy id when it is set correctly, otherwise the platform channel id.
		if (MetaDataUtil.checkDeployId(activity)) {
			paramMap.put("channel_id", MetaDataUtil.getDeployId(activity));
		} else {
			paramMap.put("channel_id", MetaDataUtil.getPlatformChannelId(activity) + "");
		}
		paramMap.put("is_h5_sdk", MetaDataUtil.getH5GameFlag(activity) ? 1 : 0);
		paramMap.put("is_majia", MetaDataUtil.getMaJiaFlag(activity) ? 1 : 0);
		paramMap.put("server_version", "2.0.0");
		paramMap.put("version", "10.2.9");
		paramMap.put("game_version", PhoneInfoUtil.getGameVersion(activity));
		paramMap.put("operators", DeviceInfoUtils.getSimOperator(activity));
		paramMap.put("screen", DensityUtils.getResolutionByFullScreen(activity));
		paramMap.put("location", LocationUtils.getLocations(activity));
		paramMap.put("imsi", DeviceInfoUtils.getImsi(activity));
		// Apps cannot read the IMEI since Android 10.
		paramMap.put("imei", "");
		paramMap.put("android_id", DeviceInfoUtils.getAndroidDeviceId(activity));
		if (PhoneInfoUtil.getOWNDebug(activity)) {
			UtmaUtils.setPrint(true, "commonsdk");
			UUIDUtils.setPrint(true, "commonsdk");
			TKIDUtils.setPrint(true, "commonsdk");
		}
		paramMap.put("tkid", TKIDUtils.getTKIDInfo(activity));
		String uuid = UUIDUtils.getUUID(activity);
		paramMap.put("device_uuid", uuid);
		// The persistent device id the platform tracks a device by.
		paramMap.put("utma", uuid);
		paramMap.put("serial_number", DeviceInfoUtils.getSerialNumber());
		paramMap.put("mac", encode(DeviceInfoUtils.getMacAddress(activity)));
		paramMap.put("net", DeviceInfoUtils.getNet(activity));
		paramMap.put("os", "1");
		paramMap.put("os_version", Build.VERSION.RELEASE);
		paramMap.put("model", encode(DeviceInfoUtils.getModel()));
		paramMap.put("package_name", activity.getPackageName());
		paramMap.put("pkg_mark", getPackageFileMd5());
	}

	/** MD5 (lower-case hex) of the installed package file; "" before init or if unreadable. */
	public static synchronized String getPackageFileMd5() {
		if (packageFileMd5 != null) {
			return packageFileMd5;
		}
		Context ctx = appContext != null ? appContext : mActivity;
		if (ctx == null) {
			return "";
		}
		try (InputStream in = new FileInputStream(ctx.getPackageCodePath())) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b));
			}
			packageFileMd5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return packageFileMd5;
	}

	private static String encode(String s) {
		return TextUtils.isEmpty(s) ? "none" : URLEncoder.encode(s);
	}
}
