/*
 * Builds JSON bodies for media event reporting and posts them through HttpDispatcher. getCommon
 * merges the values cached in MediaParamMap and CommonParamMap, the login phone and the MSA ids
 * into a request object. logPoint nests that common object under "general_params", while
 * reqApiEventReport and reqApiReportPolling merge the common fields into their own body. Each
 * getCommon call runs MediaParamMap.init first, so the first report needs a Context that init can
 * cast to Activity. Every method catches and prints its exceptions, so a failure before posting
 * means nothing is sent and the caller is not told.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.msa.MsaHandler;

import org.json.JSONObject;

/**
 * 媒体参数上报
 */
public class MediaReportRequest {
    /**
     * Fills json with the shared device and game fields and returns it. A null json gets a new
     * object. Caller-set imei, utma and device_uuid are kept; every other key listed here is
     * overwritten. Any exception is swallowed and the partly filled object is returned.
     */
    public static JSONObject getCommon(Context context, JSONObject json) {
        try {
            // init only fills the map on its first call. If it throws here while json is null, the
            // catch returns null.
            MediaParamMap.init(context);
            if (json == null) {
                json = new JSONObject();
            }
            // has() is also true for a key the caller set to "", which is how an "active" event
            // keeps these three fields blank.
            if (!json.has("imei")) {
                json.put("imei", CommonParamMap.get("imei"));
            }
            if (!json.has("utma")) {
                json.put("utma", CommonParamMap.get("utma"));
            }
            if (!json.has("device_uuid")) {
                json.put("device_uuid", UUIDUtils.getUUID(context));
            }
            json.put("mac", MediaParamMap.get("mac"));
            json.put("screen", MediaParamMap.get("screen"));
            json.put("model", MediaParamMap.get("model"));
            json.put("os", MediaParamMap.get("os"));
            json.put("os_version", MediaParamMap.get("os_version"));
            // simulator, isroot, from_id and channel are not set by MediaParamMap.init, so they
            // read as "" unless a caller stored them with MediaParamMap.put.
            json.put("simulator", MediaParamMap.get("simulator"));
            json.put("isroot", MediaParamMap.get("isroot"));
            json.put("serial_number", MediaParamMap.get("serial_number"));
            json.put("imsi", MediaParamMap.get("imsi"));
            json.put("android_id", MediaParamMap.get("android_id"));
            json.put("net", MediaParamMap.get("net"));
            json.put("operators", MediaParamMap.get("operators"));
            json.put("location", MediaParamMap.get("location"));
            json.put("lprovince", "");
            json.put("lcity", "");
            json.put("larea", "");
            json.put("laddr", "");
            // Repeats the literals that init stores under version and server_version instead of
            // reading them back from the map.
            json.put("version", "10.2.9");
            json.put("game_version", MediaParamMap.get("game_version"));
            json.put("platform_version", "");
            json.put("server_version", "2.0.0");
            json.put("ext_device", new JSONObject());
            json.put("ext_device2", new JSONObject());
            json.put("is_majia", MediaParamMap.get("is_majia"));
            // 媒体内容
            json.put("from_id", MediaParamMap.get("from_id"));
            json.put("package_id", MediaParamMap.get("package_id"));
            json.put("ext_ad", new JSONObject());
            json.put("channel", MediaParamMap.get("channel"));
            json.put("game_id", MediaParamMap.get("game_id"));
            json.put("game_name", AppUtils.getAppName(context));
            // The phone comes from the login state and is sent as "" while no phone is known.
            if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().phone)) {
                json.put("phone", CommonBackLoginInfo.getInstance().phone);
            } else {
                json.put("phone", "");
            }
            json.put("is_band_phone", "");
            json.put("is_realname", "");
            json.put("is_h5_sdk", MediaParamMap.get("is_h5_sdk"));
            json.put("package_name", MediaParamMap.get("package_name"));
            json.put("channel_id", MediaParamMap.get("channel_id"));
            // channel_id is stored as text; a channel never stored reads as "".
            if (TextUtils.isEmpty(json.optString("channel"))) {
                // With no stored channel, channel_id "0" gives "3k" and "33" gives "qq3k"; any
                // other id leaves channel as "".
                if ("0".equals(MediaParamMap.get("channel_id"))) {
                    json.put("channel", "3k");
                }
                if ("33".equals(MediaParamMap.get("channel_id"))) {
                    json.put("channel", "qq3k");
                }
            }
            json.put("udid", "");
            // The MsaHandler static fields are read at call time, so ids obtained after this call
            // are missing from this body.
            json.put("oaid", MsaHandler.oadi);
            json.put("vaid", MsaHandler.vaid);
            json.put("aaid", MsaHandler.aaid);
            json.put("ext", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends a point report with the action fields at the top level and the common fields nested
     * under general_params, and passes no response callback. A null extParamsJT is sent as an
     * empty object.
     */
    public static void logPoint(Context context, String mediaSdk, String eventType, String appId, JSONObject extParamsJT) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("media_sdk", mediaSdk);
            jsonObject.put("action_type", eventType);
            if (extParamsJT != null) {
                jsonObject.put("action_ext_params", extParamsJT);
            } else {
                jsonObject.put("action_ext_params", new JSONObject());
            }
            // getCommon with null builds a fresh object, so the common fields are nested here
            // instead of merged into jsonObject. Because getCommon swallows its own exceptions,
            // the report is still posted with whatever common fields were filled.
            jsonObject.put("general_params", getCommon(context, null));
            jsonObject.put("app_id", appId);
            HttpDispatcher.postJson(context.getApplicationContext(), MediaTrackUtils.BASIC_URL_CLIENT_REPORT, jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an event report with the common fields merged into the same body, and the callback
     * receives the HttpDispatcher result. The nonce is the current time in milliseconds as text.
     */
    public static void reqApiEventReport(Context context, String mediaSdk, String eventType, String uniqueDevice, JSONObject extParamsJT, final IRequestCallback callback) {
        try {
            MediaLog.d("事件上报查询（后台控制）");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nonce", System.currentTimeMillis() + "");
            jsonObject.put("media_sdk", mediaSdk);
            jsonObject.put("unique_device", uniqueDevice);
            jsonObject.put("event", eventType);
            if (extParamsJT != null) {
                jsonObject.put("event_ext", extParamsJT);
            } else {
                jsonObject.put("event_ext", new JSONObject());
            }
            // A null eventType throws here and is caught below, so nothing is posted. For
            // "active", the preset blanks make getCommon leave imei, utma and device_uuid empty
            // instead of filling them.
            if (eventType.equals("active")) {
                jsonObject.put("imei", "");
                jsonObject.put("utma", "");
                jsonObject.put("device_uuid", "");
            }
            // getCommon fills and returns jsonObject itself, so commonJT is the same object with
            // the common fields added.
            JSONObject commonJT = getCommon(context, jsonObject);
            HttpDispatcher.postJson(context.getApplicationContext(), MediaTrackUtils.BASIC_URL_EVENT_REPORT, commonJT, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling body is only media_sdk, nonce and unique_device plus the common fields. It goes
     * through HttpDispatcher, like the two reports above.
     */
    public static void reqApiReportPolling(Context context, String mediaSdk, String uniqueDevice, final IRequestCallback callback) {
        try {
            MediaLog.d("上报轮询");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("media_sdk", mediaSdk);
            jsonObject.put("nonce", System.currentTimeMillis() + "");
            jsonObject.put("unique_device", uniqueDevice);
            // Like the event report, the common fields are merged into the polling body rather
            // than nested.
            HttpDispatcher.postJson(context.getApplicationContext(), MediaTrackUtils.BASIC_URL_REPORT_POLLING, getCommon(context, jsonObject), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
