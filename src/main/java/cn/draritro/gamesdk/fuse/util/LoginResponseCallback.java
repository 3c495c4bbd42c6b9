/*
 * Handles the server's reply to a login request. Three optional flags are read from the original
 * request JSON; then a reply with code 0 and non-empty data is parsed into the CommonBackLoginInfo
 * singleton and sent down one of the real-name paths. Any other reply optionally restores the last
 * stacked user, reports failure, posts what=119 and shows the server message. On the success side
 * login completes either at once through FuseLoginHelper.notifyLoginSuccess or later, after the
 * real-name dialog reports to RealNameResultCallback. The RealName*Listener classes hold this
 * object to reach its activity, game callback and handler.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.draritro.apm.datasdk.DataInsideEvent;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.FuseLoginStack;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ScheduledWorker;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.bean.init.InitBean;
import cn.draritro.gamesdk.fuse.bean.init.UnionInfo;
import cn.draritro.gamesdk.fuse.config.bean.CopyRightCfg;
import cn.draritro.gamesdk.fuse.media.MediaTrackHandler;
import cn.draritro.tools.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseCallback implements IRequestCallback {
    final Activity activity;
    final KKKGameCallBack back;
    final JSONObject requestData;
    final CommonSdkMangerImpl sdkManager;
    final Handler handler;
    final MediaTrackHandler mediaHandler;

    LoginResponseCallback(JSONObject requestData, Activity activity, KKKGameCallBack back, Handler handler, MediaTrackHandler mediaTrackHandler, CommonSdkMangerImpl sdkManager) {
        this.requestData = requestData;
        this.activity = activity;
        this.back = back;
        this.handler = handler;
        this.mediaHandler = mediaTrackHandler;
        this.sdkManager = sdkManager;
    }

    @Override
    public void onResponse(ResultInfo resultInfo) {
        // Defaults when the request sets no flags: report failures to the game, do not restore the
        // previous user, and send action value 0.
        boolean isCallBackOnFail = true;
        boolean isReset = false;
        int actionChannelLoginUserInfo = 0;
        try {
            if (requestData != null) {
                if (requestData.has("isLoginFailCallBack")) {
                    isCallBackOnFail = requestData.getBoolean("isLoginFailCallBack");
                }
                if (requestData.has("actionChannelLoginUserInfo")) {
                    actionChannelLoginUserInfo = requestData.getInt("actionChannelLoginUserInfo");
                }
                if (requestData.has("isResetLastLoginUserInfo")) {
                    isReset = requestData.getBoolean("isResetLastLoginUserInfo");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isCallBackOnFail = true;
        }

        // Code 0 with empty data takes the failure branch, the same as a non-zero code.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {

            ScheduledWorker scheduledWorker = FuseLoginHelper.sdkManager.mScheduledWorker;
            if (scheduledWorker != null) {
                scheduledWorker.cancel();
            }

            String realNameMsg = "";
            // All parsing shares one try. A missing required key such as cp_user_id or age throws,
            // and every field after it (age, agreement state, guid saving) is skipped, while the
            // flow continues with the values set so far.
            try {
                JSONObject dataObject = new JSONObject(resultInfo.data);
                CommonBackLoginInfo.getInstance().userId = dataObject.getString("user_id");
                CommonBackLoginInfo.getInstance().cpUserId = dataObject.getString("cp_user_id");
                CommonBackLoginInfo.getInstance().guid = dataObject.getString("guid");
                CommonBackLoginInfo.getInstance().auth_code = dataObject.getString("auth_code");
                CommonBackLoginInfo.getInstance().is_reg_user = dataObject.getInt("is_reg_user");
                // The media register hook fires only when is_reg_user is 1.
                if (dataObject.getInt("is_reg_user") == 1) {
                    if (mediaHandler != null) {
                        mediaHandler.onRegister(activity);
                    }
                }
                
                if (Utils.hasJsonKey(dataObject, "is_bind_phone")) {
                    CommonBackLoginInfo.getInstance().is_bind_phone = dataObject.getInt("is_bind_phone");
                }
                
                if (Utils.hasJsonKey(dataObject, "bind_phone_url")) {
                    CommonBackLoginInfo.getInstance().bind_phone_url = dataObject.getString("bind_phone_url");
                }
                // ext_channel_resp is read twice: here as an object, and below as a string into
                // ext, which notifyLoginSuccess forwards to the handler.
                if (Utils.hasJsonKey(dataObject, "ext_channel_resp")) {
                    CommonBackLoginInfo.getInstance().ext_channel_resp = dataObject.getJSONObject("ext_channel_resp");
                }
                if (dataObject.has("cp_ext")) {
                    // cp_ext arrives as a string that itself holds JSON, so it is parsed a second
                    // time.
                    CommonBackLoginInfo.getInstance().cp_ext = new JSONObject(dataObject.getString("cp_ext"));
                }
                if (Utils.hasJsonKey(dataObject, "init_log_report")) {
                    JSONObject logReport = dataObject.getJSONObject("init_log_report");
                    logReport.getInt("is_report");
                    logReport.getInt("report_before_days");
                    logReport.getInt("report_task_id");
                }
                if (Utils.hasJsonKey(dataObject, "ext_channel_resp")) {
                    CommonBackLoginInfo.getInstance().ext = dataObject.getString("ext_channel_resp");
                }
                if (Utils.hasJsonKey(dataObject, "login_real_name_cfg")) {
                    JSONObject realNameCfg = dataObject.getJSONObject("login_real_name_cfg");
                    int skip = realNameCfg.getInt("skip");
                    // skip 0 maps to mode 2 and any other skip to mode 1. Mode 0 stays reserved
                    // for "no config", as set by requestLogin. freq becomes the show count that
                    // mode 1 checks.
                    if (skip == 0) {
                        CommonBackLoginInfo.getInstance().login_real_name_cfg_mode = 2;
                    } else {
                        CommonBackLoginInfo.getInstance().login_real_name_cfg_mode = 1;
                    }
                    CommonBackLoginInfo.getInstance().login_real_name_cfg_show_count = realNameCfg.getInt("freq");
                    CommonBackLoginInfo.getInstance().login_real_name_close_msg = realNameCfg.optString("close_msg");
                    CommonBackLoginInfo.getInstance().login_real_name_enable_manual = realNameCfg.optInt("enable_manual");
                }

                // Reset first so that a reply without addiction_cfg leaves real-name disabled. The
                // server key realname_msg is stored as guest_limit_msg for the confirm dialog.
                CommonBackLoginInfo.getInstance().realname_enable = 0;
                if (Utils.hasJsonKey(dataObject, "addiction_cfg")) {
                    JSONObject addiction_cfg = dataObject.getJSONObject("addiction_cfg");
                    if (Utils.hasJsonKey(addiction_cfg, "heartbeat_enable")) {
                        CommonBackLoginInfo.getInstance().heartbeat_enable = addiction_cfg.getInt("heartbeat_enable");
                    }
                    if (Utils.hasJsonKey(addiction_cfg, "heartbeat_interval")) {
                        CommonBackLoginInfo.getInstance().heartbeat_interval = addiction_cfg.getInt("heartbeat_interval");
                    }
                    if (Utils.hasJsonKey(addiction_cfg, "realname_enable")) {
                        CommonBackLoginInfo.getInstance().realname_enable = addiction_cfg.getInt("realname_enable");
                    }
                    if (Utils.hasJsonKey(addiction_cfg, "realname_msg")) {
                        CommonBackLoginInfo.getInstance().guest_limit_msg = addiction_cfg.getString("realname_msg");
                    }
                }

                CommonBackLoginInfo.getInstance().age = dataObject.getInt("age");

                if (Utils.hasJsonKey(dataObject, "real_name_status")) {
                    CommonBackLoginInfo.getInstance().real_name_status = dataObject.getInt("real_name_status");
                }
                if (Utils.hasJsonKey(dataObject, "real_name_msg")) {
                    realNameMsg = dataObject.getString("real_name_msg");
                }

                CommonBackLoginInfo.getInstance().agreementState = 0;
                InitBean initBean = CommonSdkMangerImpl.mInitBean;
                if (initBean != null && initBean.union != null) {
                    UnionInfo unionInfo = initBean.union;
                    if (unionInfo.copyRightCfg != null) {
                        CopyRightCfg copyRightCfg = unionInfo.copyRightCfg;
                        if (copyRightCfg != null) {
                            if (copyRightCfg.agreementSwitch == 0) {
                                CommonBackLoginInfo.getInstance().agreementState = 1;
                            }
                        }
                    }
                }

                Utils.setFuseGuid(activity, CommonBackLoginInfo.getInstance().guid);
                GuidHelper.saveGuid(activity, CommonBackLoginInfo.getInstance().guid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (sdkManager != null) {
                sdkManager.onEvent(activity, (DataInsideEvent.SDK_USER_LOGIN + "").toLowerCase());
            }

            // realname_enable 1 takes priority over the cfg mode. Status 3 gets a tip with the
            // server's real_name_msg; other statuses get an exit-or-verify confirm dialog. In both
            // cases login completes only through the real-name dialog's result.
            int realname_cfg_mode = CommonBackLoginInfo.getInstance().login_real_name_cfg_mode;
            if (CommonBackLoginInfo.getInstance().realname_enable == 1) {
                if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                    final TipsDialog tipsDialog = new TipsDialog(activity);
                    tipsDialog.setContentText(realNameMsg);
                    tipsDialog.setRightText("立即实名");
                    tipsDialog.setRightListener(new RealNameTipsListener(this, tipsDialog));
                    tipsDialog.show();
                } else {
                    FuseLoginHelper.realNameConfirmDialog = new TipsConfirmDialog(activity);
                    FuseLoginHelper.realNameConfirmDialog.setContentText(CommonBackLoginInfo.getInstance().guest_limit_msg);
                    FuseLoginHelper.realNameConfirmDialog.setLeftText("退出游戏");
                    FuseLoginHelper.realNameConfirmDialog.setRightText("立即实名");
                    FuseLoginHelper.realNameConfirmDialog.setRightListener(new RealNameConfirmListener(this));
                    FuseLoginHelper.realNameConfirmDialog.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FuseLoginHelper.realNameConfirmDialog != null) {
                                FuseLoginHelper.realNameConfirmDialog.dismiss();
                            }
                            if (activity != null) {
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                            System.exit(0);
                        }
                    });
                    FuseLoginHelper.realNameConfirmDialog.show();
                }
            } else {
                // Mode 0 completes at once. In mode 1 with a show count of 0, the SPUtils interval
                // keyed "kkk_fuse_real_name_dialog" decides; mode 1 with a non-zero count and mode
                // 2 always prompt. Example: mode 1, count 0, interval not due gives
                // notifyLoginSuccess with no dialog.
                if (realname_cfg_mode == 0) {

                    FuseLoginHelper.notifyLoginSuccess(activity, back, handler);

                } else if (realname_cfg_mode == 1 || realname_cfg_mode == 2) {

                    boolean shouldShowRealName = true;
                    if (realname_cfg_mode == 1 && CommonBackLoginInfo.getInstance().login_real_name_cfg_show_count == 0) {
                        shouldShowRealName = SPUtils.getDialogShowTimeByName(activity, "kkk_fuse_real_name_dialog");
                    }

                    if (realname_cfg_mode == 2 || shouldShowRealName) {
                        if (CommonBackLoginInfo.getInstance().real_name_status == 3) {
                            final TipsDialog tipsDialog = new TipsDialog(activity);
                            tipsDialog.setContentText(realNameMsg);
                            tipsDialog.setRightText("立即实名");
                            tipsDialog.setRightListener(new RealNameReminderListener(LoginResponseCallback.this, tipsDialog));
                            tipsDialog.show();
                        } else {
                            FuseLoginHelper.showRealNameDialog(activity, back, handler);
                        }
                    } else {
                        FuseLoginHelper.notifyLoginSuccess(activity, back, handler);
                    }
                }
            }

            // Dialogs do not block, so the user id is saved and the media login hook fires right
            // after a dialog is shown, before the game's login callback in the dialog paths.
            LoginUserHelper.saveUserId(activity, CommonBackLoginInfo.getInstance().userId);

            final Map<String, String> hashMap = new HashMap<>();
            // The media handler receives the CP user id under the key "user_id".
            hashMap.put("user_id", CommonBackLoginInfo.getInstance().cpUserId);
            if (mediaHandler != null) {
                mediaHandler.onUserLogin(activity, hashMap);
            }

        } else {
            Message message = null;
            Log.e("commonsdk", "login err " + resultInfo.msg);
            EventTrackManager.getInstance().invokeTrackEvent(activity, 2, 20601);
            // Reset clears the singleton and copies back the entry stacked for lastLoginUserId. If
            // none exists, the failure callback is sent even when the request turned it off.
            if (isReset) {
                Logger.d("重置融合登录信息前：" + CommonBackLoginInfo.getInstance().toString());
                CommonBackLoginInfo.getInstance().release();
                Logger.d("重置融合登录信息release后：" + CommonBackLoginInfo.getInstance().toString());
                Logger.d("最后一次登录成功的userId：" + FuseLoginStack.lastLoginUserId);
                CommonBackLoginInfo loginInfo = FuseLoginStack.getLoginInfo(FuseLoginStack.lastLoginUserId);
                if (loginInfo != null) {
                    CommonBackLoginInfo.getInstance().setLoginInfo(loginInfo);
                    Logger.d("重置融合登录信息后：" + CommonBackLoginInfo.getInstance().toString());
                } else {
                    isCallBackOnFail = true;
                }

                // The JSON is built before notifyLoginFail below clears userId, so previousUserId
                // holds the restored id.
                try {
                    final JSONObject loginData = new JSONObject();
                    loginData.put("previousUserId", CommonBackLoginInfo.getInstance().userId);
                    loginData.put("actionChannelLoginUserInfo", actionChannelLoginUserInfo);
                    message = new Message();
                    message.obj = loginData.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (isCallBackOnFail) {
                FuseLoginHelper.notifyLoginFail(activity, back, -1);
            }

            // what=119 carries the reset JSON as obj only when a reset built one; otherwise an
            // empty message is sent.
            if (handler != null) {
                if (message != null) {
                    message.what = 119;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(119);
                }
            }

            if (MetaDataUtil.getCopyRightFlag(activity)) {
                final TipsDialog tipsDialog = new TipsDialog(activity);
                tipsDialog.setContentText(resultInfo.msg);
                tipsDialog.setRightText("退出游戏");
                tipsDialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tipsDialog.isShowing()) {
                            tipsDialog.dismiss();
                        }
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        System.exit(0);
                    }
                });
                tipsDialog.show();
            } else {
                ToastUtil.toastInfo(activity, resultInfo.msg);
            }
        }
    }
}
