/*
 * Sets up Bugly crash reporting and tags its reports with channel, version and user data.
 * initBugly installs a crash callback that copies each crash's type, message and stack into the
 * SDK run log. It then starts Bugly with an app id taken from assets first and from manifest
 * metadata second. setCrashUserInfo attaches the game version, a fixed SDK version string, the
 * channel and the cached utma, which also becomes the user id. Both methods swallow their
 * exceptions.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.base.util.log.RunLogManager;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportHelper {
    /**
     * Both flags are set together at the end of initBugly, even when neither app id was found and
     * Bugly was not started.
     */
    public static boolean buglyInited;
    public static boolean crashInited;
    public static void setCrashUserInfo(Context context, String channel, String channelVersion, String gameId, String packageId) {
        try {
            CrashReport.setAppChannel(context, channel);
            CrashReport.setAppVersion(context, PhoneInfoUtil.getGameVersion(context));
            // The package slot holds the fixed SDK version string, while the app version slot
            // holds the game version.
            CrashReport.setAppPackage(context, "10.2.9");

            CrashReport.putUserData(context, "ChannelVerison", channelVersion);
            CrashReport.putUserData(context, "FuseVerison", "10.2.9");
            CrashReport.putUserData(context, "PackageId", packageId);
            CrashReport.putUserData(context, "GameId", gameId);
            // utma is sent both as a user data field and as the Bugly user id. These two calls run
            // last, so a failure here leaves the channel and version settings already applied.
            CrashReport.putUserData(context, "UTMA", CommonParamMap.get("utma").toString());
            CrashReport.setUserId(CommonParamMap.get("utma").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initBugly(final Context ctx) {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    JSONObject tempJson = new JSONObject();
                    try {
                        tempJson.put("crashType", crashType);
                        tempJson.put("errorType", errorType);
                        tempJson.put("errorMessage", errorMessage);
                        tempJson.put("errorStack", errorStack);
                        RunLogManager.putLogSdk("异常", LogMode.ERROR, tempJson.toString(), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            // An app id in assets takes precedence and always starts Bugly with debug off. The
            // metadata id instead uses the metadata debug flag.
            String assetsBuglyAppId = Utils.getBuglyAppId4Assets(ctx);
            if (!TextUtils.isEmpty(assetsBuglyAppId)) {
                Logger.d(LogMode.INIT, "初始化BuglyForAssets，appId: " + assetsBuglyAppId);
                CrashReport.initCrashReport(ctx, assetsBuglyAppId, false, strategy);
            } else {
                // 取生产基座的bugly配置
                String metaDataBuglyAppId = MetaDataUtil.getBuglyAppId(ctx);
                // When neither id is set, Bugly is not initialized at all.
                if (!TextUtils.isEmpty(metaDataBuglyAppId)) {
                    CrashReport.initCrashReport(ctx, metaDataBuglyAppId, MetaDataUtil.getBuglyEnableDebug(ctx), strategy);
                    Logger.d(LogMode.INIT, "初始化BuglyForMetaData，appId: " + metaDataBuglyAppId);
                }
            }
            buglyInited = crashInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
