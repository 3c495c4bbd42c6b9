/*
 * Keeps one process-wide map of device and game values that media reporting reads back by key.
 * init fills it once from manifest metadata, device queries and fixed version strings. put adds or
 * replaces single entries at any time. get and containsKey read the map and treat a map that does
 * not exist yet as empty. Only init is synchronized, so put, get and containsKey share the map
 * without locking.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.location.LocationUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MediaParamMap {
    /**
     * Created lazily by init or put and null until either one runs, which is why every reader
     * checks for null first.
     */
    private static Map<String, Object> paramMap;
    /**
     * Set before any value is stored, so a second init call returns at once even if the first call
     * threw partway through.
     */
    private static boolean isDefaultInit;
    public static boolean containsKey(String key) {
        if (paramMap == null) {
            return false;
        }
        return paramMap.containsKey(key);
    }
    /**
     * Null or empty input becomes the literal "none", and other text is URL-encoded with the
     * platform default charset, e.g. "Pixel 7" becomes "Pixel+7".
     */
    protected static String encode(String s) {
        return TextUtils.isEmpty(s) ? "none" : URLEncoder.encode(s);
    }

    /**
     * Returns "" for a missing map or missing key, so an absent key never reads as null; a key
     * that was stored with a null value still returns null.
     */
    public static Object get(String key) {
        if (paramMap == null) {
            return "";
        }
        if (paramMap.containsKey(key)) {
            return paramMap.get(key);
        }
        return "";
    }

    public static synchronized void init(Context context) {
        if (!isDefaultInit) {
            isDefaultInit = true;
            if (paramMap == null) {
                paramMap = new HashMap<String, Object>();
            }
            // Appending "" stores the package id as text rather than a number.
            paramMap.put("package_id", MetaDataUtil.get3kPackageId(context) + "");
            paramMap.put("game_id", MetaDataUtil.getGameId(context));
            int channelId = MetaDataUtil.getPlatformChannelId(context);
            // When the check passes, the deploy id replaces the platform channel id; the platform
            // id is read beforehand in either case.
            if (MetaDataUtil.checkDeployId(context)) {//如果正确设置了deployid，就用这个值
                paramMap.put("channel_id", MetaDataUtil.getDeployId(context));
            } else {//否则走旧方案
                paramMap.put("channel_id", channelId + "");
            }
            // These flags are stored as the Integer 1 or 0, not as booleans.
            paramMap.put("is_h5_sdk", MetaDataUtil.getH5GameFlag(context) ? 1 : 0);
            paramMap.put("is_majia", MetaDataUtil.getMaJiaFlag(context) ? 1 : 0);
            paramMap.put("server_version", "2.0.0");// 服务器版本号
            paramMap.put("version", "10.2.9");// 服务器对接参数
            paramMap.put("game_version", PhoneInfoUtil.getGameVersion(context));
            paramMap.put("operators", DeviceInfoUtils.getSimOperator(context));
            // The context is cast to Activity, so init needs an Activity; any other Context throws
            // here and leaves every later key unset while isDefaultInit is already true.
            paramMap.put("screen", DensityUtils.getResolutionByFullScreen((Activity) context));
            paramMap.put("location", LocationUtils.getLocations(context));
            paramMap.put("lprovince", "");
            paramMap.put("lcity", "");
            paramMap.put("larea", "");
            paramMap.put("laddr", "");
            paramMap.put("imsi", DeviceInfoUtils.getImsi(context));
            paramMap.put("android_id", DeviceInfoUtils.getAndroidDeviceId(context));
            // Debug printing for the three id helpers is switched on before they are queried
            // below, so it covers those calls.
            if (PhoneInfoUtil.getOWNDebug(context)) {
                UtmaUtils.setPrint(true, "commonsdk");
                UUIDUtils.setPrint(true, "commonsdk");
                TKIDUtils.setPrint(true, "commonsdk");
            }
            paramMap.put("tkid", TKIDUtils.getTKIDInfo(context));
            paramMap.put("device_uuid", UUIDUtils.getUUID(context));
            paramMap.put("serial_number", DeviceInfoUtils.getSerialNumber());
            // mac and model pass through encode, so an empty value is stored as "none" rather than
            // "".
            paramMap.put("mac", encode(DeviceInfoUtils.getMacAddress(context)));
            paramMap.put("net", DeviceInfoUtils.getNet(context));
            paramMap.put("os", "1");
            paramMap.put("os_version", Build.VERSION.RELEASE);
            paramMap.put("model", encode(DeviceInfoUtils.getModel()));
            paramMap.put("package_name", context.getPackageName());
            paramMap.put("pkg_mark", CommonParamMap.getPackageFileMd5());
            MediaLog.d("CommonParamMap.init end");
        }
    }

    /**
     * Works before init. It overwrites any value stored under the same key, and a later first init
     * overwrites the keys that init sets.
     */
    public static void put(String key, Object value) {
        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
        }
        paramMap.put(key, value);
    }
}
