/*
 * Process-wide key-value store for the common request fields, guarded by the class lock. init
 * fills the game and device ids once, from the activity's metadata and the device id helpers; put
 * lets later steps add or replace keys, and get reads them. getPackageFileMd5 hashes the installed
 * package file on its first successful call and keeps the result.
 */
package cn.draritro.gamesdk.base.entity;

import android.app.Activity;

import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.UUIDUtils;

import java.io.FileInputStream;
import java.io.InputStream;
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
	/**
	 * Values are stored as Objects, so callers convert whatever get returns.
	 */
	private static final Map<String, Object> paramMap = new HashMap<>();
	/**
	 * Set before any field is filled, so init runs at most once per process, even if a helper
	 * throws part way through.
	 */
	private static boolean isDefaultInit;
	private static String packageFileMd5;

	public static synchronized Object get(String key) {
		Object value = paramMap.get(key);
		// A missing key and a key stored with null both read as "".
		return value == null ? "" : value;
	}

	public static synchronized void put(String key, Object value) {
		paramMap.put(key, value);
	}

	/**
	 * Fills the game and device ids the fuse requests read; runs once per process. (The media
	 * reports keep their own, wider set in MediaParamMap.)
	 */
	public static synchronized void init(Activity activity) {
		if (isDefaultInit) {
			return;
		}
		isDefaultInit = true;
		paramMap.put("package_id", MetaDataUtil.get3kPackageId(activity));
		paramMap.put("game_id", MetaDataUtil.getGameId(activity));
		// Apps cannot read the IMEI since Android 10.
		paramMap.put("imei", "");
		// In debug mode, both id helpers are switched to printing.
		if (PhoneInfoUtil.getOWNDebug(activity)) {
			UUIDUtils.setPrint(true, "commonsdk");
			TKIDUtils.setPrint(true, "commonsdk");
		}
		paramMap.put("tkid", TKIDUtils.getTKIDInfo(activity));
		// Read once and stored under two keys, so device_uuid and utma always hold the same value.
		String uuid = UUIDUtils.getUUID(activity);
		paramMap.put("device_uuid", uuid);
		// The persistent device id the platform tracks a device by.
		paramMap.put("utma", uuid);
	}

	/** MD5 (lower-case hex) of the installed package file; "" before initChannelSdk or if unreadable. */
	public static synchronized String getPackageFileMd5() {
		// Only a successful hash is cached; after an error, the next call tries again.
		if (packageFileMd5 != null) {
			return packageFileMd5;
		}
		// mActivity is set only by initChannelSdk, so before that there is no package path to
		// open.
		if (mActivity == null) {
			return "";
		}
		try (InputStream in = new FileInputStream(mActivity.getPackageCodePath())) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			// Reads 8 KB at a time, so the package file is never held in memory whole.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Two lower-case hex digits per byte, so the 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b));
			}
			packageFileMd5 = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return packageFileMd5;
	}
}
