/*
 * Adapts the game-side CommonInterface calls to the channel SDK reached through Api.getInstance(),
 * and forwards the SDK's results back to the game's ImplCallback. The application hooks
 * attachBaseContext and initGamesApi hand the Application to the SDK. init then shows the splash,
 * registers one HubAction listener and sets debug mode. Every later result (init, login, logout,
 * pay, quit) arrives through that listener, not as a return value. The initialized flag, set by a
 * successful onInit, gates login. The activity field, refreshed by most entry points, supplies the
 * Context used to read the app id when a login result arrives, and onDestroy unregisters the
 * listener.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IActivityCycle;
import cn.draritro.gamesdk.base.inter.IActivityOnRequestPermissionsResult;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.log.LogMode;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import org.json.JSONObject;

public class MumuChannel
    implements CommonInterface, IActivityCycle, IActivityOnRequestPermissionsResult,
    IApplication {
    /**
     * 官方回调
     */
    private HubAction hubAction;
    /**
     * 游戏回调
     */
    protected ImplCallback callback;
    /**
     * Set only when onInit reports code 0, and never reset here; while it is false, login does
     * nothing but log.
     */
    private boolean initialized = false;
    /**
     * Last Activity handed to an entry point; onLogin reads it to look up the app id from
     * metadata, so init or login must have stored it before a login result arrives.
     */
    private Activity activity;

    @Override
    public void attachBaseContext(Application application, Context base) {
        // Passes the Application, not the base Context, to the SDK's attach step.
        Api.getInstance().applicationAttach(application);
    }

    @Override
    public void onRequestPermissionsResult(Integer
                                               requestCode, String[] permissions, Integer[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void charge(Activity activity, KKKGameChargeInfo info) {
        Logger.d(LogMode.PAY, "mumu charge");
        this.activity = activity;
        if (info != null) {
            PayInfo payInfo = new PayInfo();
            payInfo.setGameOrderId(info.getOrderId());
            payInfo.setGoodsId(info.getProductIdCp());
            payInfo.setGoodsName(info.getProductName());
            payInfo.setGoodsCount(1);
            // The same amount fills goods price, order price and actual price, so with a count of
            // 1 no discount is expressed; e.g. an amount of 600 is sent as 600 in all three, with
            // currency CNY.
            payInfo.setGoodsPrice(info.getAmount());
            payInfo.setOrderPrice(info.getAmount());
            payInfo.setActualPrice(info.getAmount());
            payInfo.setCurrency("CNY");
            payInfo.setNotifyUrl(info.getChannelNotifyUrl());
            // The game's pass-through data is wrapped in a JSON object under callBackInfo and sent
            // as the reserved string; if building the JSON throws, payment still proceeds without
            // reserved data.
            try {
                JSONObject reserved = new JSONObject();
                reserved.put("callBackInfo", info.getCallBackInfo());
                payInfo.setReserved(reserved.toString());
            } catch (Exception e) {
            }
            Api.getInstance().pay(activity, payInfo);
        }
    }

    @Override
    public void controlFlow(Activity activity, boolean isShow) {

    }

    @Override
    public boolean getAdult(Activity activity) {
        // Always reports not adult; the call only records the activity.
        this.activity = activity;
        return false;
    }

    @Override
    public String getChannelName() {
        return "mumu";
    }

    @Override
    public String getChannelVersion() {
        // 渠道小版本号
        return "1.0.6";
    }

    @Override
    public String getUserId() {
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public boolean hasExitView() {
        // True because showExitView hands the decision to the SDK's quit flow and reports back
        // through onQuit.
        return true;
    }

    @Override
    public void init(Activity activity, KKKGameInitInfo initInfo, ImplCallback callback) {
        // Order matters: the callback is stored before the listener is registered, so the
        // listener's MumuChannel.this.callback reads find it set. initInfo must be non-null
        // because isDebug() is read unconditionally.
        Logger.d(LogMode.NONE, "mumu init");
        this.activity = activity;
        this.callback = callback;
        Api.getInstance().splashCreate(activity);
        hubAction = new HubAction() {
            @Override
            public void onInit(int code, String msg) {
                // Only code 0 counts as success; every other code reaches the game as -1, and the
                // SDK's code and message survive only in the log.
                if (code == 0) {
                    initialized = true;
                    Logger.d(LogMode.INIT, "mumu onInit->success");
                    MumuChannel.this.callback.initOnFinish(0, "初始化成功");
                } else {
                    Logger.d(
                        LogMode.INIT, "mumu onInit->fail. code=" + code + ",msg" + msg);
                    MumuChannel.this.callback.initOnFinish(-1, "初始化失败");
                }
            }

            @Override
            public void onSplash() {

            }

            @Override
            public void onLogin(int code, String msg, UserInfo info) {
                if (code == 0) {
                    Logger.d(LogMode.LOGIN_REGISTER, "mumu onLogin->success");
                    // On success the token, uid and the app id read from manifest metadata are
                    // packed as channel_token, user_id and app_id, and the first two arguments are
                    // passed empty.
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("channel_token", info.getToken());
                        jo.put("user_id", info.getUid());
                        jo.put("app_id", MetaDataUtil.getMumuAppID(MumuChannel.this.activity));
                        MumuChannel.this.callback.onLoginSuccess("", "", jo, null, null);
                    } catch (Exception e) {
                        // A JSON error here is only printed, so the game receives neither success
                        // nor failure for this login.
                        e.printStackTrace();
                    }
                } else {
                    Logger.d(LogMode.LOGIN_REGISTER,
                        "mumu onLogin->fail. code=" + code + ",msg=" + msg);
                    MumuChannel.this.callback.onLoginFail(-1);
                }
            }

            @Override
            public void onLogout() {
                Logger.d(LogMode.NONE, "mumu onLogout");
                // Logout is always reported with code 0. reLogin relies on this path, since it
                // only asks the SDK to log out and starts no new login.
                MumuChannel.this.callback.logoutOnFinish(0, "账号登出成功");
            }

            @Override
            public void onPay(int code, String msg, @NonNull PayInfo payInfo) {
                // Maps SDK code 0 to 0 and anything else to -1; payInfo is not examined.
                if (code == 0) {
                    Logger.d(LogMode.PAY, "mumu onPay->success");
                    MumuChannel.this.callback.onPayFinish(0);
                } else {
                    Logger.d(
                        LogMode.PAY, "mumu onPay->fail. code=" + code + ",msg=" + msg);
                    MumuChannel.this.callback.onPayFinish(-1);
                }
            }

            @Override
            public void onQuit(boolean shouldQuit) {
                // When the user declines to quit nothing is sent to the game, so exitViewOnFinish
                // is only ever called with 0.
                if (shouldQuit) {
                    Logger.d(LogMode.NONE, "mumu onQuit->true");
                    MumuChannel.this.callback.exitViewOnFinish(0, "游戏退出");
                } else {
                    Logger.d(LogMode.NONE, "mumu onQuit->false");
                }
            }
        };
        Api.getInstance().register(hubAction);
        Api.getInstance().setDebugMode(initInfo.isDebug());
    }

    @Override
    public void initGamesApi(Application application) {
        // Application-level creation step, separate from the Activity-level splash and listener
        // registration in init.
        Api.getInstance().applicationCreate(application);
    }

    @Override
    public void login(Activity activity, SdkLoginInfo info) {
        Logger.d(LogMode.LOGIN_REGISTER, "mumu login");
        // A login before a successful onInit is dropped with only a log line; the game receives no
        // onLoginFail.
        if (!initialized) {
            Logger.d(LogMode.LOGIN_REGISTER, "mumu 未初始化成功，不能登录");
        } else {
            this.activity = activity;
            Api.getInstance().login(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Guards onDestroy arriving without a prior init, when no listener was ever registered.
        if (hubAction != null) {
            Api.getInstance().unregister(hubAction);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void reLogin(Activity activity, SdkLoginInfo info) {
        Logger.d(LogMode.LOGIN_REGISTER, "mumu reLogin");
        this.activity = activity;
        // Only logs out; no new login is started here.
        Api.getInstance().logout(activity);
    }

    @Override
    public void roleCreate(Activity activity, KKKGameRoleData roleData) {

    }

    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData roleData) {

    }

    @Override
    public void roleLogin(Activity activity, KKKGameRoleData roleData) {

    }

    @Override
    public void setDebug(boolean isOpen) {

    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        // Opens the SDK quit flow and returns true at once; the decision comes back through
        // onQuit.
        Api.getInstance().quit(activity);
        return true;
    }

    @Override
    public boolean showPersonView(Activity activity) {
        this.activity = activity;
        return false;
    }
}
