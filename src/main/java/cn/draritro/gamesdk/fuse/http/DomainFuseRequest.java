/*
 * Builds and sends the SDK's JSON requests to backend endpoints, and decides which hosts those
 * endpoints use. Host setup starts in initDomains. If the in-memory host cache is empty, it first
 * tries the stored ping results. Failing that, fetchDomains tries a chain of sources until
 * parseDomainConfig accepts one. parseDomainConfig writes the first host of each list into
 * HostBase, refreshes the HostFuse URLs and starts a ping whose results replace unreachable hosts
 * and are saved for the next launch. The other methods each build a body, usually with a "common"
 * block, and pass it to HttpDispatcher with a log mode.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.track.TrackListener;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.base.util.ping.DoMainEnum;
import cn.draritro.gamesdk.base.util.ping.DoMainsUtils;
import cn.draritro.gamesdk.base.util.ping.IDoMainCallback;
import cn.draritro.gamesdk.base.util.ping.MyPing;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the host fields it writes in HostBase and the timer state below are
 * shared by every caller in the process.
 */
public class DomainFuseRequest extends RequestBase {
    /**
     * Repeating timer that refetches the domain configuration. It is created only by
     * startDomainTimer and set back to null by cancelDomainTimer.
     */
    private static Timer domainTimer;
    /**
     * Guards startDomainTimer so a second call cannot schedule another task while one is pending.
     * It is cleared only when the timer is cancelled.
     */
    private static boolean domainTimerActive;

    // 依次尝试: 指定地址 -> 备用服务器地址 -> 内置默认域名列表
    private static void fetchDomains(final Context context, String from, final IRequestCallback finalCallback) {
        // Sources in order: the given URL, then the fixed server URL, then the built-in default
        // list. The callback fires once, after the first source that parseDomainConfig accepts, or
        // after the built-in list.
        Logger.d(LogMode.INIT, "获取接口域名开始");
        HttpDispatcher.fetchRaw(context, from, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // A response whose data is null, empty or lacks a "domain" object makes
                // parseDomainConfig return false, which moves on to the next source.
                if (parseDomainConfig(context, resultInfo.data)) {
                    if (finalCallback != null) {
                        finalCallback.onResponse(resultInfo);
                    }
                } else {
                    HttpDispatcher.fetchRaw(context, HostFuse.BASIC_URL_HOST_SERVER, new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            if (parseDomainConfig(context, resultInfo.data)) {
                                if (finalCallback != null) {
                                    finalCallback.onResponse(resultInfo);
                                }
                            } else {
                                // The built-in list is applied without checking its result. The
                                // callback still receives the second server's failed ResultInfo,
                                // so callers must read its code to know whether the server
                                // answered.
                                parseDomainConfig(context, HostFuse.BASIC_URL_HOST_LIST_DEFAULT);
                                if (finalCallback != null) {
                                    finalCallback.onResponse(resultInfo);
                                }
                            }
                        }
                    }, LogMode.INIT);
                }
            }
        }, LogMode.INIT);
    }

    /**
     * Applies stored ping results and reports whether any host ended up cached. For example, if
     * every stored entry is unusable, no host is updated, the cache stays empty and false sends
     * initDomains to the network.
     */
    private static boolean applyCachedDomains(String cached) {
        List<MyPing> list = MyPing.getByJson(cached);
        boolean result = false;
        if (list != null) {
            for (MyPing ping : list) {
                if (ping.usable) {
                    HostBase.updateHost(ping);
                }
            }
            // The check reads the shared cache, so hosts cached earlier also make this true.
            if (!HostBase.isCacheEmpty()) {
                result = true;
                HostFuse.refreshUrls();
            }
        }
        return result;
    }

    public static void reportOnlineTime(Context context, IRequestCallback callback) {
        // With no logged-in user id, no request is sent and the callback is never invoked. The
        // same gate guards the next three report methods.
        if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("common", getCommonParams(appContext));
                // An interval of 0 separates this one-off report from reportRoleHeartbeat, which
                // posts to the same endpoint with the configured heartbeat interval.
                jsonObject.put("interval_time", 0);
                jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpDispatcher.post(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, jsonObject, callback, LogMode.LOGIN_REGISTER);
        }
    }

    public static void reportRoleHeartbeat(Context context, KKKGameRoleData info, IRequestCallback callback) {
        if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = getRoleParams(info);
                jsonObject.put("common", getCommonParamsWithAction(appContext, KKKGameRoleData.ROLE_ACTION_ID));
                // The interval comes from the login response, so it is only meaningful after login
                // has filled CommonBackLoginInfo.
                jsonObject.put("interval_time", CommonBackLoginInfo.getInstance().heartbeat_interval);
                jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpDispatcher.post(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, jsonObject, callback, LogMode.LOGIN_REGISTER);
        }
    }

    public static void reportRoleInfo(Context context, int type, KKKGameRoleData info) {
        if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = getRoleParams(info);
                jsonObject.put("common", getCommonParamsWithAction(appContext, KKKGameRoleData.ROLE_ACTION_ID));
                // The type is sent as a string. For example, type 2 is sent as "2".
                jsonObject.put("upload_type", "" + type);
                jsonObject.put("is_skip_realname", CommonBackLoginInfo.getInstance().is_skip_realname);
                jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback is null, so the result of this report is never seen by the caller.
            HttpDispatcher.post(context, HostFuse.BASIC_URL_REPORT_ROLE_INFO, jsonObject, null, LogMode.LOGIN_REGISTER);
        }
    }

    public static void reportShare(Context context, int shareType, KKKGameRoleData info, IRequestCallback callback) {
        if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = getRoleParams(info);
                jsonObject.put("common", getCommonParams(appContext));
                // The share type is sent as a string. Unlike the role reports, there is no user_id
                // field.
                jsonObject.put("share_id", "" + shareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpDispatcher.post(context, HostFuse.BASIC_URI_SHARE, jsonObject, callback, LogMode.NONE);
        }
    }

    public static void reportOrderNotice(Context context, String httpMethod, String url,
                                         JSONObject jsonChannel, IRequestCallback callback) {
        // Both early branches only log, and the url branch also shows a toast. In neither case is
        // the callback invoked, so a caller waiting on it gets no reply.
        if (jsonChannel == null) {
            Log.e("commonsdk", "jsonChannel json data is null");
        } else if (url == null) {
            Log.e("commonsdk", "orderNotice url is null");
            // Toast needs a thread with a Looper, so it is shown on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toastInfo(appContext, "支付通知url为空");
                }
            });
        } else {
            try {
                // This adds "common" into the caller's own JSONObject, so the caller sees the
                // change after the call returns.
                jsonChannel.put("common", getCommonParams(appContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpDispatcher.post(context, url, jsonChannel, callback, LogMode.PAY);
        }
    }

    /**
     * params must be non-null. Only JSONException is caught, and the caller's object gains a
     * "common" key.
     */
    public static void reportHuaweiOrderNotice(Context context, JSONObject params, IRequestCallback callback) {
        try {
            params.put("common", getCommonParams(appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_HUAWEI_ORDER_NOTICE, params, callback, LogMode.PAY);
    }

    public static void fetchRoleInfo(Context context, KKKGameRoleData info, IRequestCallback callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = getRoleParams(info);
            // This request is not gated on a user id, unlike the report methods above.
            jsonObject.put("common", getCommonParamsWithAction(appContext, KKKGameRoleData.ROLE_ACTION_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_GET_ROLE_INFO, jsonObject, callback, LogMode.NONE);
    }

    /**
     * The common block is built from the given context rather than appContext. The call goes
     * through postPlain instead of post.
     */
    public static void queryYsdkBalance(Context context,JSONObject jsonObject, IRequestCallback callback){
        try {
            jsonObject.put("common",getCommonParams(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpDispatcher.postPlain(context,HostFuse.BASIC_URL_YSDK_BALANCE,jsonObject,callback,LogMode.PAY);
    }

    public static void createOrder(Context context,KKKGameChargeInfo chargeInfo, JSONObject jsonObject, IRequestCallback callback) {
        JSONObject postData = new JSONObject();

        try {
            postData.put("common", getCommonParams(appContext));
            // The caller's channel JSON is nested as-is under ext_channel. The order fields below
            // come from chargeInfo.
            postData.put("ext_channel", jsonObject);
            postData.put("user_id", chargeInfo.getUid());
            postData.put("role_channel_id", chargeInfo.getCpRoleChannelId());
            postData.put("sign", chargeInfo.getCpSign());
            postData.put("notify_url", chargeInfo.getCallbackURL());
            postData.put("callback_info", chargeInfo.getCallBackInfoCP());
            postData.put("product_id", chargeInfo.getProductIdCp());
            // The amount is sent as a string. For example, an amount of 6 becomes "6".
            postData.put("order_amount", "" + chargeInfo.getAmount());

            JSONObject roleData = new JSONObject();
            roleData.put("server_id", chargeInfo.getServerId());
            roleData.put("server_name", chargeInfo.getServerName());
            roleData.put("role_id", chargeInfo.getRoleId());
            roleData.put("role_level", chargeInfo.getRoleLevel());
            roleData.put("role_name", chargeInfo.getRoleName());
            // The three optional role levels go through putOptional, unlike the required role
            // fields above, which are always put.
            putOptional("guild_level", chargeInfo.getSociatylevel(), roleData);
            putOptional("fort_level", chargeInfo.getFortlevel(), roleData);
            putOptional("pet_level", chargeInfo.getPetlevel(), roleData);
            postData.put("role_info", roleData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpDispatcher.post(context, HostFuse.BASIC_URL_ORDER, postData, callback, LogMode.PAY);
    }

    public static void queryOrderStatus(Context context, String orderIdGN, IRequestCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderIdGN);
            jsonObject.put("common", getCommonParams(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_ORDER_STATUS, jsonObject, callback, LogMode.PAY);
    }

    public static void requestDowntime(Context context, IRequestCallback callback) {
        // This is a GET to whatever BASIC_URL_DOWNTIME holds when it is called. parseDomainConfig
        // replaces that value with the first halt_notice_url from the config, so the result
        // depends on whether domains were loaded first.
        HttpDispatcher.get(context, HostBase.BASIC_URL_DOWNTIME, callback, LogMode.INIT);
    }

    public static void userLogin(Context context, JSONObject ext_channel, IRequestCallback callback) {
        Logger.d("user_login_verify");
        JSONObject postData = new JSONObject();
        try {
            postData.put("common", getCommonParams(appContext));
            postData.put("user_id", CommonBackLoginInfo.getInstance().userId);
            // With no ext_channel, neither reg_type nor ext_channel is sent.
            if (ext_channel != null) {
                if(ext_channel.has("reg_type")){
                    // getInt accepts a number or a numeric string. A value like "abc" throws, and
                    // the catch below then leaves both reg_type and ext_channel out, while common
                    // and user_id are still sent.
                    postData.put("reg_type", ext_channel.getInt("reg_type"));
                }else{
                    // A missing reg_type defaults to 0.
                    postData.put("reg_type", 0);
                }
                postData.put("ext_channel", ext_channel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpDispatcher.post(context, HostFuse.BASIC_URL_USER_LOGIN, postData, callback, LogMode.LOGIN_REGISTER);
    }

    public static void initSdk(Context context, IRequestCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common", getCommonParams(context));
            // Same package block as getYinsiConfig. Only this request also adds the device block.
            jsonObject.put("package", getPackageParams(context));
            jsonObject.put("device", getDeviceParams(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_INIT_SDK, jsonObject, callback, LogMode.INIT);
    }

    public static void getYinsiConfig(Context context, IRequestCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common", getCommonParams(context));
            jsonObject.put("package", getPackageParams(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_YINSI_CONFIG, jsonObject, callback, LogMode.INIT);
    }

    /**
     * 初始化配置并设置埋点监听
     */
    public static void initTracking(Context context, Config config) {
        // initConfig runs before the listener is set. The listener's methods are evaluated each
        // time tracking asks, so they return the role info, track URL and common params current at
        // that moment.
        initConfig(context, config);
        EventTrackManager.getInstance().setTrackListener(new TrackListener() {

            @Override
            public JSONObject getRoleParam() {
                return getRoleInfo();
            }

            @Override
            public String getFuseDomain() {
                return HostFuse.BASIC_URL_SDK_TRACK_DATA;
            }

            @Override
            public JSONObject getCommonParam() {
                return getCommonParams(appContext);
            }
        });
    }

    public static void getVivoOnlineVersion(Context context, JSONObject jsonObject, IRequestCallback callback) {
        // The caller's JSON is sent unchanged through postSimple, with no common block added and
        // no log mode.
        HttpDispatcher.postSimple(context, HostFuse.BASIC_URL_VIVO_GET_ONLINE_VERSION, jsonObject, callback);
    }

    public static void getRealNameGmUrl(Context context,IRequestCallback callback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common",getCommonParamsWithAction(appContext,KKKGameRoleData.ROLE_ACTION_ID));
            // user_id is read without the empty check the report methods use, so an empty id is
            // sent when no user is logged in.
            jsonObject.put("user_id",CommonBackLoginInfo.getInstance().userId);
            jsonObject.put("jump_type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context,HostFuse.BASIC_URL_GET_REAL_NAME_GM_URL,jsonObject,callback,LogMode.NONE);
    }

    public static void verifyRealName(Context context, String real_name, String id_number, String user_id, int pos, IRequestCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("common",getCommonParams(appContext));
            // The user id comes from the argument, not from CommonBackLoginInfo.
            jsonObject.put("user_id", user_id);
            jsonObject.put("real_name", real_name);
            jsonObject.put("id_number", id_number);
            jsonObject.put("pos", pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpDispatcher.post(context, HostFuse.BASIC_URL_REAL_NAME, jsonObject, callback, LogMode.LOGIN_REGISTER);
    }

    private static boolean parseDomainConfig(Context context, String result) {
        boolean success = false;
        // Returns true only once a "domain" object was parsed and the URLs were refreshed. A
        // missing "domain" key throws, and the catch below turns that into false.
        if (result != null && !TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONObject domains = json.getJSONObject("domain");
                // A key missing from "domain" gives an empty list, so that host keeps its current
                // value.
                List<String> gnsdks = parseDomainList(domains, "gnsdk_domain");
                List<String> gnusers = parseDomainList(domains, "gnuser_domain");
                List<String> gnpays = parseDomainList(domains, "gnpay_domain");
                List<String> ucenters = parseDomainList(domains, "ucenter_domain");
                List<String> gnkpays = parseDomainList(domains, "kpay_domain");


                // Each list's first entry becomes the active host. The whole list goes to
                // DoMainsUtils for pinging.
                if (gnsdks.size() > 0) {
                    HostBase.GNSDK_HOST = gnsdks.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnsdk, gnsdks);
                }
                if (gnusers.size() > 0) {
                    HostBase.GNUSER_HOST = gnusers.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnuser, gnusers);
                }
                if (gnpays.size() > 0) {
                    HostBase.GNPAY_HOST = gnpays.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnpay, gnpays);
                }
                if (ucenters.size() > 0) {
                    HostBase.KKK_UCENTER_HOST = ucenters.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.ucenter, ucenters);
                }
                if (gnkpays.size() > 0) {
                    HostBase.KKK_KPAY_HOST = gnkpays.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.kpay, gnkpays);
                }
                // If "cdn" is present but lacks either array, the throw skips refreshUrls and the
                // ping and returns false. The host fields already assigned above keep their new
                // values.
                if (Utils.hasJsonKey(json, "cdn")) {
                    JSONObject cdn = json.getJSONObject("cdn");
                    JSONArray halt_notice_url = cdn.getJSONArray("halt_notice_url");
                    JSONArray news_url = cdn.getJSONArray("news_url");
                    List<String> haltNoticeUrls = new ArrayList<>();
                    List<String> newsUrls = new ArrayList<>();
                    for (int i = 0; i < halt_notice_url.length(); i++) {
                        haltNoticeUrls.add(halt_notice_url.getString(i));
                    }
                    for (int i = 0; i < news_url.length(); i++) {
                        newsUrls.add(news_url.getString(i));
                    }
                    if (haltNoticeUrls.size() > 0) {
                        HostBase.BASIC_URL_DOWNTIME = haltNoticeUrls.get(0);
                        DoMainsUtils.setDomain(DoMainEnum.halt_notice, haltNoticeUrls);
                    }

                    if (newsUrls.size() > 0) {
                        HostBase.KKK_RED_DOT = newsUrls.get(0);
                        DoMainsUtils.setDomain(DoMainEnum.news, newsUrls);
                    }
                }

                // refreshUrls runs after all host fields are set, so the derived endpoint URLs use
                // the new hosts.
                HostFuse.refreshUrls();
                success = true;

                // ping 完成后, 用同类型可用的域名替换不通的域名, 并缓存结果
                DoMainsUtils.setCallback(new IDoMainCallback() {
                    @Override
                    public void onFinish(List<MyPing> result) {
                        if (result != null) {
                            for (MyPing ping : result) {
                                // For each unusable entry, updateHost is called for every usable
                                // entry of the same type, in list order, and URLs are refreshed
                                // after each one.
                                if (!ping.usable) {
                                    for (MyPing candidate : result) {
                                        if (ping.type == candidate.type) {
                                            if (candidate.usable) {
                                                Logger.d("域名[" + ping + "]ping不通，要替换的域名信息为: " + candidate.toString());
                                                HostBase.updateHost(candidate);
                                                HostFuse.refreshUrls();
                                            }
                                        }
                                    }
                                }
                            }
                            // The whole list, usable and unusable, is stored. applyCachedDomains
                            // later applies only the usable entries.
                            String json = MyPing.toJson(result);
                            Utils.setDomainJson(context, json);
                        }
                    }
                });
                DoMainsUtils.startPing();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }


    /**
     * Each entry is passed through addHttps before it is added. A JSON error keeps the entries
     * read so far, and a missing key returns an empty list.
     */
    private static List<String> parseDomainList(JSONObject domains, String domainName) {
        List<String> list = new ArrayList<String>();
        try {
            JSONArray gns = domains.getJSONArray(domainName);
            for (int i = 0; i < gns.length(); i++) {
                String gn = gns.getString(i);
                gn = DoMainsUtils.addHttps(gn);
                list.add(gn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void startDomainTimer(final Context context) {
        // Both the flag and the null check must pass, so only the first call after start-up or
        // after a cancel schedules a task.
        if (!domainTimerActive) {
            domainTimerActive = true;
            if (domainTimer == null) {
                domainTimer = new Timer();
                // 1000 * 60 * 5 = 300000 ms. The first fetch runs after five minutes and repeats
                // every five minutes.
                long delay = 1000 * 60 * 5;
                TimerTask timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        fetchDomains(context, HostFuse.BASIC_URL_HOST, new IRequestCallback() {

                            @Override
                            public void onResponse(ResultInfo info) {
                                // Only code 0 stops the timer. Any other result leaves it to fetch
                                // again on the next period.
                                if (info.code == 0) {
                                    cancelDomainTimer();
                                }
                            }
                        });
                    }
                };
                domainTimer.schedule(timerTask, delay, delay);
                Logger.d(LogMode.INIT, "域名定时器即将在" + delay / 1000 + "秒后执行...");
            }
        }
    }

    private static void cancelDomainTimer() {
        if (domainTimer != null) {
            // Timer.cancel drops scheduled runs. Clearing both fields lets a later
            // startDomainTimer create a new timer.
            domainTimer.cancel();
            domainTimerActive = false;
            domainTimer = null;
            Logger.d(LogMode.INIT, "释放域名定时器");
        }
    }

    /**
     * 初始化获取域名(先获取缓存,然后在走请求)
     */
    public static void initDomains(final Context context, final IRequestCallback callback) {
        // When hosts are already in memory, nothing is fetched and the callback gets null at once.
        if (HostBase.isCacheEmpty()) {
            Logger.d(LogMode.INIT, "[域名内存缓存]是空的，开始获取接口域名...");
            String cache = Utils.getDomainJson(context);
            boolean applyCache = false;
            if (cache != null && !TextUtils.isEmpty(cache)) {
                // Stored results are applied only when the stored string is non-empty.
                applyCache = applyCachedDomains(cache);
            }
            if (applyCache) {
                Logger.d("本地domain有数据，解析全部域名成功");
                if (callback != null) {
                    // The callback receives null instead of a ResultInfo when the cache was used,
                    // so it must handle null.
                    callback.onResponse(null);
                }
                // The timer refetches in the background, because the cached hosts may be out of
                // date.
                startDomainTimer(context);
            } else {
                // On the network path, the callback receives the ResultInfo of the source that was
                // accepted, or of the second server if both failed.
                fetchDomains(context, HostFuse.BASIC_URL_HOST, callback);
            }
        } else {
            Logger.d(LogMode.INIT, "[域名内存缓存]不是空的，跳过接口获取域名");
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

}
