/*
 * Connects a channel SDK layer to the game: channel results come in through the ImplCallback
 * methods and are passed on to the game's KKKGameCallBack, sometimes after state changes or server
 * requests. Named requests are sent by string to DomainFuseRequest, OrderUtils or the real-name
 * flow, and their results go back through the supplied IRequestCallback. Login data is shared
 * through the CommonBackLoginInfo singleton: login sets isChangeUser, real-name verification
 * stores age and sex, and logout resets it. Init results are recorded in the manager's
 * initChannelState before the game is told.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.gamesdk.base.db.bean.OrderBean;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.realname.AgeGroupUtils;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;
import cn.draritro.gamesdk.fuse.media.MediaTrackHandler;
import cn.draritro.gamesdk.fuse.util.FuseLoginHelper;
import cn.draritro.gamesdk.fuse.util.OrderUtils;
import cn.draritro.tools.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FuseCallbackImpl implements ImplCallback {
    /**
     * Set once in the constructor and used for every call in this object: its application context
     * for requests and itself as the parent of dialogs and toasts.
     */
    private Activity activity;
    private CommonSdkMangerImpl commonSdkManager;
    private Config config;
    private KKKGameCallBack gameCallBack;

    /**
     * Only passed on to FuseLoginHelper.saveLoginInfo together with each successful channel login.
     */
    private int sdkType;
    private MediaTrackHandler mediaTrackHandler;

    public FuseCallbackImpl(Activity activity,
                            CommonSdkMangerImpl commonSdkManager,
                            KKKGameCallBack gameCallBack,
                            Config config, int sdkType, MediaTrackHandler mediaTrackHandler) {
        this.activity = activity;
        this.commonSdkManager = commonSdkManager;
        this.gameCallBack = gameCallBack;
        this.config = config;
        this.sdkType = sdkType;
        this.mediaTrackHandler = mediaTrackHandler;
    }

    /**
     * Checks every name with separate ifs, not else-if, so each branch is tested on every call;
     * functionName must not be null because equals is called on it.
     */
    @Override
    public void callRequest(String functionName, JSONObject jsonObject, final IRequestCallback callback) {
        // Only signals the stored real-name callback with "0"; the request callback passed in is
        // not used here.
        if (functionName.equals("onRealNameFinish") && commonSdkManager != null && commonSdkManager.mRealNameCallback != null) {
            commonSdkManager.mRealNameCallback.onSuccess("0");
        }
        // vivo版本号查询
        if (functionName.equals("getVivoOnlineVersion")) {
            DomainFuseRequest.getVivoOnlineVersion(activity.getApplicationContext(), jsonObject, callback);
        }
        // vivo订单查询
        if (functionName.equals("getOrderStateByVivo")) {
            // A null object returns without answering; a missing fuseOrderId is only logged and
            // the callback is never called.
            if (jsonObject == null) return;
            try {
                String fuseOrderId = jsonObject.getString("fuseOrderId");
                DomainFuseRequest.queryOrderStatus(activity, fuseOrderId, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (functionName.equals("queryYSDKUserBalance")) {
            OrderUtils.queryYsdkUserBalance(activity.getApplicationContext(), jsonObject, callback);
        }
        if (functionName.equals("queryLocalOrder")) {
            // If openid is missing, the JSONException is logged and the lookup still runs with a
            // null account id.
            String accounId = null;
            try {
                accounId = jsonObject.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<OrderBean> notSaveAllList = OrderUtils.queryLocalOrders(activity.getApplicationContext(), accounId);

            // Code 0 means no pending local orders. For example, a list of two orders gives code
            // 1, and reportLocalOrders runs before the callback gets the result.
            ResultInfo localOrderInfo = new ResultInfo();
            localOrderInfo.code = 0;
            if (notSaveAllList != null && !notSaveAllList.isEmpty()) {
                localOrderInfo.code = 1;
                OrderUtils.reportLocalOrders(activity, accounId);
            }
            callback.onResponse(localOrderInfo);
        }
    }

    @Override
    public void callRequest(final Activity activity, String functionName, final JSONObject jsonObject, final IRequestCallback callback) {
        // This overload handles only requestFuseRealName and needs both an activity and a JSON
        // object; optString means missing keys do not throw.
        if (TextUtils.equals(functionName, "requestFuseRealName") && activity != null && jsonObject != null) {
            String realName = jsonObject.optString("realName");
            String idNumber = jsonObject.optString("idNumber");
            String userId = jsonObject.optString("userId");
            requestRealName(activity, realName, idNumber, userId, callback);
        }
    }

    @Override
    public void chargeOnFinish(int code, String msg) {
        gameCallBack.chargeOnFinish(code, msg);
    }

    @Override
    public void exitViewOnFinish(int code, String msg) {
        Logger.d("回调CP -> exitViewOnFinish. code" + code);

        gameCallBack.exitViewOnFinish(code, msg);
    }

    /**
     * Channel extension results are dropped here and never reach the game callback.
     */
    @Override
    public void extendFunctionOnFinish(String functionName, String msg) {
    }

    @Override
    public void getGameServerId(final KKKGameRoleData kkkGameRoleData, IRequestCallback callback) {
        DomainFuseRequest.fetchRoleInfo(activity.getApplicationContext(), kkkGameRoleData, callback);
    }

    /**
     * Returns the object it was given, unchanged; no signing takes place in this class.
     */
    @Override
    public JSONObject getPaySign(JSONObject jsObj) {
        return jsObj;
    }

    @Override
    public void getOrderId(JSONObject sdkObj, KKKGameChargeInfo payInfo, final IRequestCallback callback) {
        DomainFuseRequest.createOrder(activity.getApplicationContext(), payInfo, sdkObj, callback);
    }

    @Override
    public void initOnFinish(int code, String msg) {
        Logger.d("回调CP -> initOnFinish. code" + code);
        if (commonSdkManager == null) {
            Logger.d("mCommonSdkManger is null. return");
        } else {
            // Code 0 maps to state 0 and any other code to state 1. The state is set before
            // callInitResult so the manager's state already matches the result when the game is
            // notified.
            if(code == 0) {
                commonSdkManager.initChannelState = 0;
            } else {
                commonSdkManager.initChannelState = 1;
            }
            commonSdkManager.callInitResult(gameCallBack, msg, code);
        }
    }

    @Override
    public void loginOnFinish(int code, String msg) {
        Logger.d("回调CP -> loginOnFinish. code" + code);
        gameCallBack.loginOnFinish(code, msg);
    }

    @Override
    public void logoutOnFinish(int code, String msg) {
        Logger.d("回调CP -> logoutOnFinish. code" + code);
        // The singleton is cleared before the game is notified, so the game's logout handler never
        // sees the old login data.
        CommonBackLoginInfo.getInstance().reset();
        gameCallBack.logoutOnFinish(code, msg);
    }

    @Override
    public void noticeOrder(final String chOrderId, String transIds, final String cpOrderId, final JSONObject jsonObject) {
        // A null payload drops the notification. Otherwise it is posted to the ThreadManager pool,
        // so the order notice runs off the calling thread.
        if (jsonObject != null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("notice order to service...");
                    OrderUtils.noticeOrder(FuseCallbackImpl.this.activity, chOrderId, transIds, cpOrderId, jsonObject);
                }
            });
        }
    }

    @Override
    public void noticeOrderWithResult(JSONObject jsonObject, IRequestCallback callback) {
        // The callback is called only through the request, so a null payload gets no response.
        if (jsonObject != null) {
            DomainFuseRequest.reportHuaweiOrderNotice(activity, jsonObject, callback);
        }
    }

    @Override
    public void onInit(String channelName, HashMap<String, String> channelCallbackInfo) {
    }

    @Override
    public void onLoginFail(int reason) {
        FuseLoginHelper.notifyLoginFail(activity, gameCallBack, reason);
    }

    @Override
    public void onLoginSuccess(String loginUin, String loginToken, JSONObject channelCallbackInfo, String isLogin, Handler handler) {
        // Login data is saved before isLogin is checked. For example, with isLogin "0" the data is
        // stored, but no server login is requested and the game is not notified.
        FuseLoginHelper.saveLoginInfo(activity, loginUin, loginToken, config.getConstants().channelName, channelCallbackInfo, sdkType);

        // A null isLogin requests login with isChangeUser false; "1" marks an account switch with
        // isChangeUser true.
        if (isLogin == null) {
            CommonBackLoginInfo.getInstance().isChangeUser = false;
            FuseLoginHelper.requestLogin(activity, channelCallbackInfo, handler, gameCallBack, config, commonSdkManager, mediaTrackHandler);
        } else if (isLogin.equals("1")) {
            CommonBackLoginInfo.getInstance().isChangeUser = true;
            FuseLoginHelper.requestLogin(activity, channelCallbackInfo, handler, gameCallBack, config, commonSdkManager, mediaTrackHandler);
        }
    }

    @Override
    public void onPayFinish(int code) {
       FuseLoginHelper.notifyChargeFinish(gameCallBack, code);
    }

    @Override
    public void refreshToken(JSONObject jsonObject) {
        OrderUtils.refreshToken(activity.getApplicationContext(), jsonObject);
    }

    @Override
    public void reloginOnFinish(int code, String msg) {
        Logger.d("回调CP -> reloginOnFinish. code" + code);
        gameCallBack.reloginOnFinish(code, msg);
    }

    /**
     * These QuXuan hooks all return null and have no side effects.
     */
    @Override
    public String postQuXuanQRCodeState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanWeChatState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanInviteFunc(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanSvipState(HashMap<String, String> params) {
        return null;
    }

    @Override
    public String postQuXuanInviteState(HashMap<String, String> params) {
        return null;
    }

    /**
     * Sends the ID check to the server and turns the reply into UI: a dialog or toast on failure,
     * age and sex stored on success, and optional dialogs for the real-name status and the
     * addiction rules. The caller's callback is only reached on some success paths, and the
     * activity must still be valid for the dialogs.
     */
    private void requestRealName(final Activity activity, String realName, String idNumber, String userId, final IRequestCallback callback) {
        if (activity != null) {
            DomainFuseRequest.verifyRealName(activity.getApplicationContext(), realName, idNumber, userId, 0, new IRequestCallback() {
                public void onResponse(ResultInfo info) {
                    // A null reply ends the flow with no toast and no callback.
                    if (info == null) {
                        return;
                    }
                    // Any nonzero code stops here without calling the callback. Code 4003 shows
                    // the server message in a dialog that only closes itself; other codes show it
                    // as a toast.
                    if (info.code != 0) {
                        if (info.code == 4003) {
                            TipsDialog tipsDialog = new TipsDialog(activity);
                            tipsDialog.setContentText(info.msg);
                            tipsDialog.setRightText("确认");
                            tipsDialog.setRightListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (tipsDialog.isShowing()) {
                                        tipsDialog.dismiss();
                                    }
                                }
                            });
                            tipsDialog.show();
                        } else {
                            ToastUtil.toastInfo(activity, info.msg);
                        }
                        return;
                    }
                    // A success reply with empty data also ends silently, with no callback.
                    if (!TextUtils.isEmpty(info.data)) {
                        try {
                            JSONObject json = new JSONObject(info.data);
                            // Age and sex are required keys; if one is missing, control jumps to
                            // the catch below. They are written to the singleton before the later
                            // keys are read, so they persist even if parsing fails after this
                            // point.
                            int age = json.getInt("age");
                            int sex = json.getInt("sex");
                            CommonBackLoginInfo.getInstance().age = age;
                            CommonBackLoginInfo.getInstance().sex = sex;
                            // Only a positive age is reported to the game, converted to an age
                            // group under the name "realName".
                            if (age > 0 && gameCallBack != null) {
                                gameCallBack.extendFunctionOnFinish("realName", AgeGroupUtils.getAgeGroup(CommonBackLoginInfo.getInstance().age, false));
                            }

                            // Without addiction_cfg or is_intercept_login the login is not
                            // blocked, and the message stays null.
                            int addictionIntercept = 0;
                            String interceptMsg = null;
                            if (Utils.hasJsonKey(json, "addiction_cfg")) {
                                JSONObject addictionCfgObject = json.getJSONObject("addiction_cfg");
                                if (Utils.hasJsonKey(addictionCfgObject, "is_intercept_login")) {
                                    addictionIntercept = addictionCfgObject.getInt("is_intercept_login");
                                }
                                if (Utils.hasJsonKey(addictionCfgObject, "intercept_msg")) {
                                    interceptMsg = addictionCfgObject.getString("intercept_msg");
                                }
                            }

                            // Both keys are required; a missing one goes to the catch block, which
                            // does not answer the caller.
                            int realNameStatus = json.getInt("real_name_status");
                            String realNameMsg = json.getString("real_name_msg");
                            // With status 2 the caller's callback is held back until the user taps
                            // this dialog's button.
                            if (realNameStatus == 2) {
                                final TipsDialog tipsDialog = new TipsDialog(activity);
                                tipsDialog.setContentText(realNameMsg);
                                tipsDialog.setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipsDialog.dismiss();
                                        if (callback != null) {
                                            callback.onResponse(info);
                                        }
                                    }
                                });
                                tipsDialog.show();
                            }

                            // An intercept value of 1 shows a dialog whose button ends the
                            // process. In that case the callback is not called from here, but if
                            // the status is also 2, the status dialog above has already been shown
                            // as well.
                            if (addictionIntercept == 1) {
                                final TipsDialog tipsDialog = new TipsDialog(activity);
                                tipsDialog.setContentText(interceptMsg);
                                tipsDialog.setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (tipsDialog != null) {
                                            tipsDialog.dismiss();
                                        }
                                        System.exit(0);
                                    }
                                });
                                tipsDialog.show();
                            } else {
                                // Status 1 gets a success toast. Status 2 is skipped because its
                                // dialog sends the result; for example, status 0 without intercept
                                // calls the callback at once with no toast.
                                if (realNameStatus == 1) {
                                    ToastUtil.toastInfo(activity, "认证成功");
                                }
                                if (realNameStatus != 2 && callback != null) {
                                    callback.onResponse(info);
                                }
                            }

                        } catch (JSONException e) {
                            // Parse failures are logged and toasted, and the callback is never
                            // called.
                            Log.e("commonsdk", "解析实名登记接口数据异常");
                            ToastUtil.toastInfo(activity, "解析实名登记接口数据异常");
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
