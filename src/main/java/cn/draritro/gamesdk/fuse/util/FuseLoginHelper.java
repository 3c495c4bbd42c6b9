/*
 * Static helpers that run the end of a login round for the game's KKKGameCallBack. requestLogin
 * resets the real-name and age fields on the shared CommonBackLoginInfo singleton, stores the
 * manager and channel name in static fields, and sends the request with a LoginResponseCallback.
 * That callback parses the reply and either reports failure through notifyLoginFail or passes
 * through the real-name dialogs before it reaches notifyLoginSuccess. notifyLoginSuccess stacks a
 * copy of the singleton in FuseLoginStack and reports to the game through noticeLoginSuccess,
 * which may first show the configured login notice. It then posts what=200 to the handler. The
 * static dialog fields are shared with the listener classes in this package, so only one dialog of
 * each kind is tracked at a time.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.gamesdk.base.entity.CommonBackChargeInfo;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.FuseLoginStack;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.bean.init.InitBean;
import cn.draritro.gamesdk.fuse.bean.init.UnionInfo;
import cn.draritro.gamesdk.fuse.config.bean.LoginNoticeInfo;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;
import cn.draritro.gamesdk.fuse.media.MediaTrackHandler;
import cn.draritro.tools.SPUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class FuseLoginHelper {
    /**
     * Image notice built by NoticeDialogFactory; it is replaced each time an image notice is
     * shown.
     */
    private static Dialog loginDialog;
    /**
     * Text notice; its own action listener dismisses it through this field, so the field must be
     * assigned before the dialog is shown.
     */
    private static NoticeDialog noticeDialog;
    /**
     * Set by requestLogin from config.constants. RealNameResultCallback reads it to choose the
     * close warning text.
     */
    static String channelName;
    /**
     * Guest-limit confirm dialog created by LoginResponseCallback; RealNameConfirmListener and the
     * exit button dismiss it through this field.
     */
    static TipsConfirmDialog realNameConfirmDialog;
    /**
     * Close warning created by RealNameResultCallback; both of its buttons, including
     * ReturnToRealNameListener, dismiss it through this field.
     */
    static Dialog realNameReturnDialog;
    /**
     * Set by requestLogin. LoginResponseCallback reads its scheduled worker on every successful
     * response, so requestLogin must run before that response arrives.
     */
    public static CommonSdkMangerImpl sdkManager;

    /**
     * Heartbeat work starts only when heartbeat_enable is exactly 1, which comes from the server's
     * addiction_cfg. The game callback fires before the handler message.
     */
    static void notifyLoginSuccess(final Activity activity, KKKGameCallBack back, Handler handler) {
        if (sdkManager != null && CommonBackLoginInfo.getInstance().heartbeat_enable == 1) {
            sdkManager.startRoleOnlineWork();
        }
        // The stacked entry is what a later failed login with isResetLastLoginUserInfo looks up
        // through FuseLoginStack.getLoginInfo to restore the previous user.
        CommonBackLoginInfo info = CommonBackLoginInfo.copyNew(CommonBackLoginInfo.getInstance());
        FuseLoginStack.putLoginInfo(info);
        noticeLoginSuccess(activity, CommonBackLoginInfo.getInstance(), back);
        if (handler != null) {
            // ext holds the raw ext_channel_resp string from the login reply. When it is non-empty
            // it travels under "data"; otherwise an empty message with the same what value is
            // sent.
            if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().ext)) {
                Message msg = new Message();
                msg.what = 200;
                Bundle bundle = new Bundle();
                bundle.putString("data", CommonBackLoginInfo.getInstance().ext);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(200);
            }
        }
    }

    /**
     * This is the common entry for every "verify now" button. The result goes to a new
     * RealNameResultCallback, which either finishes the login or, in mode 2, shows the close
     * warning.
     */
    static void showRealNameDialog(Activity activity, KKKGameCallBack back, Handler handler) {
        final RealNameDialog dialog = new RealNameDialog(activity, back);
        dialog.showCloseButton();
        dialog.setResultListener(new RealNameResultCallback(activity, back, handler));
        dialog.show();
    }

    /**
     * 回调充值流程结果
     */
    public static void notifyChargeFinish(KKKGameCallBack callback, int status) {
        CommonBackChargeInfo backInfo = new CommonBackChargeInfo();
        // Only status 0 counts as finished; any other value, such as 1 or -1, reports statusCode
        // -2. A null callback gets nothing.
        if (status == 0) {
            backInfo.statusCode = 0;
            backInfo.desc = "充值流程完成";
        } else {
            backInfo.statusCode = -2;
            backInfo.desc = "充值流程未完成";
        }

        if (callback != null) {
            callback.chargeOnFinish(backInfo.statusCode, backInfo.toJson());
        }
    }

    /**
     * The login notice is shown before the game is told about the login. In the new mode,
     * isChangeUser turns this into a logout that clears isLogined and checkUserOver and calls
     * logoutOnFinish, with no login callback.
     */
    private static void noticeLoginSuccess(Activity activity, CommonBackLoginInfo backInfo, KKKGameCallBack back) {
        InitBean initBean = CommonSdkMangerImpl.mInitBean;
        if (initBean != null && initBean.union != null) {
            UnionInfo unionInfo = initBean.union;
            if (unionInfo.loginNotice != null) {
                showLoginNotice(activity, unionInfo.loginNotice, back);
            }
        }

        if (CommonSdkMangerImpl.isNewLoginMode) {
            //注销
            if (backInfo.isChangeUser) {
                CommonBackLoginInfo.getInstance().isLogined = false;
                CommonBackLoginInfo.getInstance().checkUserOver = false;
                Logger.d("回调CP -> noticeLoginSuccess -> logoutOnFinish");
                back.logoutOnFinish(0, "账号注销成功");
                // 登录
            } else {
                CommonBackLoginInfo.getInstance().isLogined = true;
                // 平台判断
                int platformChanleId = MetaDataUtil.getPlatformChannelId(activity);
                // Platform channel ids 241 and 242 get the toJsonForJunhai payload; every other id
                // gets the auth-code payload.
                if (platformChanleId == 241 || platformChanleId == 242) {
                    Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. " + backInfo.toJsonForJunhai());
                    back.loginOnFinish(backInfo.statusCode, backInfo.toJsonForJunhai());
                } else {
                    Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. " + backInfo.toJsonAuthCode());

                    back.loginOnFinish(backInfo.statusCode, backInfo.toJsonAuthCode());
                }
                if (MetaDataUtil.getCopyRightFlag(activity)) {
                    // Any age below 18 shows the fixed minor-protection notice, including an age
                    // left at 0 by the resets in requestLogin or notifyLoginFail.
                    if (CommonBackLoginInfo.getInstance().age < 18) {
                        final TipsDialog tipsDialog = new TipsDialog(activity);
                        tipsDialog.setContentText("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。");
                        tipsDialog.setRightText("我知道了");
                        tipsDialog.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tipsDialog.isShowing()) {
                                    tipsDialog.dismiss();
                                }
                            }
                        });
                        tipsDialog.show();
                    }
                }
            }
        } else {
            Logger.d(backInfo.toJson());

            // In the legacy mode a user switch sends reloginOnFinish(4) and still goes on to
            // loginOnFinish. isLogined is set only after the game callback returns.
            if (backInfo.isChangeUser) {
                Logger.d("回调CP -> noticeLoginSuccess -> reloginOnFinish. code=4");
                back.reloginOnFinish(4, "切换账号回调");
            }

            Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish. code=" + backInfo.statusCode);
            back.loginOnFinish(backInfo.statusCode, backInfo.toJson());
            CommonBackLoginInfo.getInstance().isLogined = true;
        }

    }

    private static void showLoginNotice(Activity activity, LoginNoticeInfo notice, KKKGameCallBack callBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = notice.title;
        String content = notice.content;
        int urlType = notice.urlType;
        String url = notice.url;
        String imagePort = notice.imagePort;
        String imageLand = notice.imageLand;

        // 为0时按间隔判断是否弹出，否则每次都弹
        boolean interval = true;
        // With showFrequency 0 the SPUtils interval check keyed "login_after_notice" decides; any
        // other value shows the notice on every login.
        if (notice.showFrequency == 0) {
            interval = SPUtils.getDialogShowTimeByName(activity, "login_after_notice");
        }

        if (!interval) {
            return;
        }
        // Only imageLand chooses the style. When it is empty a text NoticeDialog is built;
        // otherwise a portrait screen uses imagePort whatever its value.
        if (TextUtils.isEmpty(imageLand)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("title", title);
            hashMap.put("content", content);
            hashMap.put("actionCount", 1);
            hashMap.put("url", url);
            hashMap.put("urlType", urlType);

            if (TextUtils.isEmpty(url)) {
                hashMap.put("leftAction", "我知道了");
            } else {
                hashMap.put("leftAction", "查看详情");
            }

            noticeDialog = createNoticeDialog(activity, 2000, hashMap, callBack);
            noticeDialog.show();
        } else {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                loginDialog = NoticeDialogFactory.create(activity, imagePort, url, title, urlType);
            } else {
                loginDialog = NoticeDialogFactory.create(activity, imageLand, url, title, urlType);
            }
            // The factory's result is null-checked before show; a null result skips the image
            // notice silently.
            if (loginDialog != null) {
                loginDialog.show();
            }
        }

    }

    /**
     * The only caller passes 2000 as the notice type.
     */
    private static NoticeDialog createNoticeDialog(final Activity activity, int noticeType, HashMap<String, Object> noticeData, final KKKGameCallBack callBack) {
        NoticeDialog.Builder builder = new NoticeDialog.Builder(activity);
        builder.setNoticeType(noticeType);
        builder.setData(noticeData);
        // Link taps inside the text do nothing. The button dismisses the dialog through the static
        // field and opens the URL in FuseWebActivity only when the URL is non-empty.
        builder.setOnActionListener(new NoticeDialog.OnActionListener() {
            @Override
            public void onLinkClick(View view, String url) {
            }

            @Override
            public void onAction(View view, int noticeType, int dialogType, String url, int urlType) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
                if (!TextUtils.isEmpty(url)) {
                    FuseWebActivity.start(activity, url);
                }
            }
        });
        return builder.create();
    }

    public static void notifyLoginFail(Activity activity, KKKGameCallBack back, int code) {
        // Clears the identity fields on the shared singleton in place, sets statusCode to the
        // given code and timestamp to the current time, and resets the real-name fields the same
        // way requestLogin does. Any later read of the singleton therefore sees an empty user.
        CommonBackLoginInfo backInfo = CommonBackLoginInfo.getInstance();
        backInfo.userId = "";
        backInfo.cpUserId = "";
        backInfo.timestamp = System.currentTimeMillis() + "";
        backInfo.statusCode = code;
        backInfo.guid = "";
        backInfo.cp_ext = null;
        backInfo.ext_channel_resp = null;
        backInfo.is_bind_phone = 0;
        backInfo.new_sign = "";
        CommonBackLoginInfo.getInstance().login_real_name_cfg_mode = 0;
        CommonBackLoginInfo.getInstance().login_real_name_cfg_show_count = 0;
        CommonBackLoginInfo.getInstance().ext = "";
        CommonBackLoginInfo.getInstance().is_skip_realname = 0;
        CommonBackLoginInfo.getInstance().age = 0;
        Logger.d("ShowLoginFail=" + backInfo.toJson());
        back.loginOnFinish(backInfo.statusCode, backInfo.toJson());
    }

    public static void saveLoginInfo(Activity activity, String uid, String name, String stamp, JSONObject sessionData, int platform) {
        CommonBackLoginInfo.getInstance().userId = uid;
        CommonBackLoginInfo.getInstance().cpUserId = "";
        // A null name becomes "". hasCheck becomes true only when sessionData is supplied;
        // otherwise it stays false.
        String uname = name == null ? "" : name;
        CommonBackLoginInfo.getInstance().userName = uname;
        CommonBackLoginInfo.getInstance().statusCode = 0;
        CommonBackLoginInfo.getInstance().hasCheck = false;
        CommonBackLoginInfo.getInstance().platformChanleId = platform;

        if (sessionData != null) {
            CommonBackLoginInfo.getInstance().setSessionData(sessionData);
            CommonBackLoginInfo.getInstance().hasCheck = true;
        }
    }

    public static void requestLogin(Activity activity, JSONObject requestData, Handler handler, KKKGameCallBack back, Config config, CommonSdkMangerImpl sdkManager, MediaTrackHandler mediaHandler) {
        // These resets matter when a reply omits login_real_name_cfg: the mode then stays 0 and
        // LoginResponseCallback goes straight to notifyLoginSuccess instead of reusing the
        // previous user's settings.
        CommonBackLoginInfo.getInstance().login_real_name_cfg_mode = 0;
        CommonBackLoginInfo.getInstance().login_real_name_cfg_show_count = 0;
        CommonBackLoginInfo.getInstance().ext = "";
        CommonBackLoginInfo.getInstance().is_skip_realname = 0;
        CommonBackLoginInfo.getInstance().age = 0;

        FuseLoginHelper.sdkManager = sdkManager;
        if (config != null && config.constants != null) {
            channelName = config.constants.channelName;
        }
        IRequestCallback callback = new LoginResponseCallback(requestData, activity, back, handler, mediaHandler, sdkManager);
        // The request gets the application context, while the callback keeps the Activity for its
        // dialogs.
        DomainFuseRequest.userLogin(activity.getApplicationContext(), requestData, callback);
    }
}
