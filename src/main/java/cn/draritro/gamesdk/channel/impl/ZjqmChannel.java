/*
 * Adapts the game's common channel interface to RocketCn. init installs a permission handler,
 * starts SDK init on the UI thread and registers logout. login, reLogin and charge call into
 * RocketCn and turn its callbacks into ImplCallback results, while the role methods refresh and
 * report player data. The activity and callback fields come from init and are read by the SDK
 * callbacks, so init must run first. The initialized flag unlocks login and turns off the
 * permission handler, and a showing tips dialog also blocks login.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.CommonInterface;
import cn.draritro.gamesdk.base.inter.IApplication;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.permission.PermissionsGrantActivity;

import com.bytedance.ugame.rocketapi.RocketCn;
import com.bytedance.ugame.rocketapi.account.IAccountCallback;
import com.bytedance.ugame.rocketapi.account.UserInfoResult;
import com.bytedance.ugame.rocketapi.callback.IPermissionRequestHandler;
import com.bytedance.ugame.rocketapi.callback.InitCallback;
import com.bytedance.ugame.rocketapi.callback.InitResult;
import com.bytedance.ugame.rocketapi.callback.LogoutCallback;
import com.bytedance.ugame.rocketapi.pay.IPayCallback;
import com.bytedance.ugame.rocketapi.pay.RocketPayResult;
import com.bytedance.ugame.rocketapi.pay.UnionPayInfo;
import com.bytedance.ugame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ugame.rocketapi.report.DataReporter;
import com.bytedance.ugame.rocketapi.report.model.BaseGameData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接口实现
 */
public class ZjqmChannel implements CommonInterface, IApplication {

    /**
     * This is the activity passed to init. The permission handler and the pay callbacks post to
     * its UI thread, not to the activity given to the later call.
     */
    protected Activity activity;
    /**
     * Game-side receiver for init, login, logout and pay results; it stays null until init runs.
     */
    protected ImplCallback callback;
    /**
     * Only the SDK init success callback sets this. Until then, login is refused and the game's
     * permission requests are turned into tips shown here.
     */
    private boolean initialized = false;
    /**
     * Holds the most recent permission tips dialog; it is never reset to null, so login tests
     * isShowing rather than null alone.
     */
    Dialog dialog;

    @Override
    public void initGamesApi(Application application) {

    }

    /**
     * Fields are stored first because the handler and SDK callbacks read them. The handler is
     * registered before init is posted, so requests made during init are caught.
     */
    @Override
    public void init(Activity activity, KKKGameInitInfo initInfo, final ImplCallback callback) {
        this.activity = activity;
        this.callback = callback;
        Logger.d(LogMode.INIT, "zjqm init");
        RocketCn.getInstance().setPermissionRequestHandler(new IPermissionRequestHandler() {
            @Override
            public boolean requestPermission(@NonNull String[] permissions, @Nullable IPermissionReqListener listener) {
                // Returning true claims the request, and the tips dialog then answers the listener
                // itself. Once init has succeeded, false is returned and this handler does not
                // take the request.
                boolean handled=false;
                if (!initialized) {
                    Logger.d(LogMode.INIT, "zjqm 初始化时游戏侧发起权限申请");
                    // Dialogs must be built on the UI thread, so showPermissionTips is posted to
                    // the init activity's UI thread.
                    ZjqmChannel.this.activity.runOnUiThread(()->{
                        showPermissionTips(permissions, listener);
                    });
                    handled=true;
                } else {
                    handled=false;
                }
                return handled;
            }
        });
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise. setGameActivity and the logout callback below may therefore be set before
        // init starts.
        activity.runOnUiThread(() -> {
            RocketCn.getInstance().init(ZjqmChannel.this.activity, new InitCallback() {
                @Override
                public void onFailed(int code, String message) {
                    // 初始化失败回调给游戏
                    Logger.d(LogMode.INIT, "zjqm init -> onFailed. " + message);
                    // Failure is reported as -1, and initialized stays false, so login keeps being
                    // refused.
                    callback.initOnFinish(-1, "初始化失败");
                }

                @Override
                public void onSuccess(InitResult result) {
                    // The flag is set before initOnFinish, so a login made from inside that
                    // callback passes its check.
                    initialized = true;
                    Logger.d(LogMode.INIT, "zjqm init -> onSuccess");
                    callback.initOnFinish(0, "初始化成功");
                }
            });
        });
        RocketCn.getInstance().setGameActivity(activity);
        // A logout started by the SDK reaches the game as logoutOnFinish(0), the same report
        // reLogin sends after its own logout.
        RocketCn.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                Logger.d(LogMode.NONE, "zjqm onLogout");
                ZjqmChannel.this.callback.logoutOnFinish(0, "注销账号");
            }
        });
    }

    /**
     * The dialog needs a non-empty permission list, at least one permission not yet granted, and a
     * stored show time more than two days old. Past the first guard, whenever no dialog is shown,
     * the listener, if any, gets false at once.
     */
    private void showPermissionTips(@NonNull String[] permissions, @Nullable IPermissionReqListener listener) {
        if(activity == null || permissions == null || permissions.length == 0)
            return;

        // 距上次展示超过两天才再次展示
        Object valObj = SPUtils.get(activity, "permission_tips_show_time", (long)0);
        // The default is written as a long so it boxes to Long, which the unboxing cast on the
        // next line needs when the key is missing.
        long lastShowTime = (long)valObj;
        // The threshold is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which still fits in int.
        // Example: shown at 1,000,000,000 and now 1,100,000,000 gives 100,000,000, which is under
        // the threshold, so no dialog. A stored 0 makes the difference the whole current time, so
        // the dialog is allowed.
        boolean showPermissionDialog = System.currentTimeMillis() - lastShowTime > 24 * 60 * 60 * 1000 * 2;
        boolean hasUnGrantedPermissions = !PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions);
        if (hasUnGrantedPermissions && showPermissionDialog) {
            // The time is saved before the user answers, so refusing or leaving the app still
            // starts a new two-day wait.
            SPUtils.put(activity, "permission_tips_show_time", System.currentTimeMillis());
            // The agree handler receives the time read above, not the one just saved, so a first
            // showing still passes 0.
            dialog = TipsConfirmDialog.newNoticeDialog(activity,
                    "请求权限提示",
                    "我们将请求以下权限，为您提供服务  <br><br>1.设备IMEI权限：将用于标识您使用的设备，用于防止异常登录和账号找回，以保障您的账号安全<br>2.存储权限：将用于储存和恢复游戏数据",
                    new PermissionTipsClickListener(this, lastShowTime, permissions, listener),
                    "同意",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The refuse button closes the dialog and answers the listener with
                            // false and the same permissions.
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            if (listener != null) {
                                listener.onPermissionRequest(false, permissions, null);
                            }
                        }
                    }
                    , "不同意");
            // Showing a dialog on a finishing activity would fail, so it is skipped and the
            // listener is answered at once with false.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            } else if (listener != null) {
                listener.onPermissionRequest(false, permissions, null);
            }
        } else if (listener != null) {
            // 不需要展示权限提示时，直接回调授权结果
            listener.onPermissionRequest(false, permissions, null);
        }
    }

    /**
     * The role's id, name, server, level and VIP level are refreshed first, then the create event
     * is reported.
     */
    @Override
    public void roleCreate(Activity activity, KKKGameRoleData gameRoleData) {

        DataReporter.getInstance().refreshBaseGameData(new BaseGameData(gameRoleData.getRoleId(),
                gameRoleData.getRoleName(),
                gameRoleData.getServerId(),
                gameRoleData.getRoleLevel(),
                gameRoleData.getVipLevel()));
        DataReporter.getInstance().reportCreateGameRoleSuccess();
    }

    /**
     * A level change only refreshes the stored role data; no event is reported.
     */
    @Override
    public void roleLevelUpdate(Activity activity, KKKGameRoleData gameRoleData) {
        DataReporter.getInstance().refreshBaseGameData(new BaseGameData(gameRoleData.getRoleId(),
                gameRoleData.getRoleName(),
                gameRoleData.getServerId(),
                gameRoleData.getRoleLevel(),
                gameRoleData.getVipLevel()));
    }

    /**
     * This does the same refresh as roleCreate and then reports the role-login event.
     */
    @Override
    public void roleLogin(Activity activity, KKKGameRoleData gameRoleData) {
        DataReporter.getInstance().refreshBaseGameData(new BaseGameData(gameRoleData.getRoleId(),
                gameRoleData.getRoleName(),
                gameRoleData.getServerId(),
                gameRoleData.getRoleLevel(),
                gameRoleData.getVipLevel()));
        DataReporter.getInstance().reportRoleLoginSuccess();
    }


    /**
     * Before init succeeds, or while the tips dialog is showing, login is refused with only a log
     * line and no callback to the game.
     */
    @Override
    public void login(Activity activity, SdkLoginInfo loginInfo) {
        Logger.d(LogMode.LOGIN_REGISTER, "zjqm login");
        if (!initialized) {
            Logger.d(LogMode.LOGIN_REGISTER, "zjqm login -> 未初始化成功，不能登录");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            Logger.d(LogMode.LOGIN_REGISTER, "zjqm login -> 正在初始化授权，不能登录");
            return;
        }
        // The activity passed to login is used for the SDK call and the failure toasts, not the
        // one saved by init.
        RocketCn.getInstance().login(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onFailed(UserInfoResult error) {
                // A failed login shows a toast, logs and tells the game through onLoginFail.
                if (error != null) {
                    // Toasts are posted through runOnUiThread because a Toast needs a looper
                    // thread. Without an error object, a fixed message is shown instead.
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show();
                    });
                    Logger.e(LogMode.LOGIN_REGISTER, "zjqm login -> onFailed. code=" + error.code + ", message=" + error.message);
                } else {
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
                    });
                    Logger.e(LogMode.LOGIN_REGISTER, "zjqm login -> onFailed.");
                }
                callback.onLoginFail(-1);
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                Logger.d(LogMode.LOGIN_REGISTER, "zjqm login -> onSuccess");
                // Success goes to onLoginResult, which builds the token payload for the game.
                onLoginResult(activity, result);
            }
        });
    }

    /**
     * This only logs out of the SDK. The game gets logoutOnFinish(0) on success, and a failed
     * logout is only logged.
     */
    @Override
    public void reLogin(Activity activity, SdkLoginInfo loginInfo) {
        Logger.d(LogMode.NONE, "zjqm reLogin");
        RocketCn.getInstance().logout(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onFailed(UserInfoResult result) {
                Logger.d(LogMode.NONE, "zjqm logout -> onFailed");
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                Logger.d(LogMode.NONE, "zjqm logout -> onSuccess");
                // The logout report is posted on the activity passed to reLogin, not the init one.
                activity.runOnUiThread(() -> {
                    callback.logoutOnFinish(0, "注销账号");
                });
            }
        });
    }

    /**
     * Charge info is copied into UnionPayInfo and the SDK payment is started. Results reach the
     * game as onPayFinish -1 or 0 on the init activity's UI thread.
     */
    @Override
    public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
        Logger.d(LogMode.PAY, "zjqm charge");
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.amount = chargeInfo.getAmount();  //充值金额
        unionPayInfo.callbackUrl = chargeInfo.getChannelNotifyUrl();  //支付结果回调地址
        unionPayInfo.cpOrderId = chargeInfo.getOrderId(); //游戏方内部订单号
        unionPayInfo.extraInfo = chargeInfo.getCallBackInfo();  //透传信息
        unionPayInfo.productDesc = chargeInfo.getProductName();  //商品描述，使用商品名称
        // TextUtils.isEmpty is true for null and for "", and either one is replaced by the product
        // id "1".
        if (TextUtils.isEmpty(chargeInfo.getProductId())) {
            unionPayInfo.productId = "1";
        } else {
            unionPayInfo.productId = chargeInfo.getProductId();
        }
        unionPayInfo.productName = chargeInfo.getProductName();  //商品名称
        // The open id is read from the shared login info at the moment charge runs.
        unionPayInfo.sdkOpenId = this.getUserId();       //登录用户的id

        RocketCn.getInstance().unionPay(activity, unionPayInfo, new IPayCallback<RocketPayResult>() {

            @Override
            public void onFailed(RocketPayResult error) {
                Logger.d(LogMode.PAY, "zjqm unionPay -> onFailed. ");
                if (error != null) {
                    Logger.d(LogMode.PAY, "zjqm unionPay -> onFailed. " + error.toString());
                }
                // Failure is reported whether or not an error object came back; only the extra log
                // line depends on it.
                ZjqmChannel.this.activity.runOnUiThread(() -> {
                    callback.onPayFinish(-1);
                });
            }

            @Override
            public void onSuccess(RocketPayResult result) {
                // A success with a null result sends no pay callback to the game.
                if (result != null) {
                    Logger.d(LogMode.PAY, "zjqm unionPay -> onSuccess");
                    ZjqmChannel.this.activity.runOnUiThread(() -> {
                        callback.onPayFinish(0);
                    });
                }
            }
        });

    }

    @Override
    public boolean showPersonView(Activity activity) {
        return false;
    }

    @Override
    public boolean showExitView(Activity activity) {
        return false;
    }

    @Override
    public boolean hasExitView() {
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * The id is taken from the shared login info singleton, which onLoginResult in this class does
     * not write.
     */
    @Override
    public String getUserId() {
        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public void setDebug(boolean isDebug) {

    }

    @Override
    public boolean getAdult(Activity activity) {
        return false;
    }

    @Override
    public void controlFlow(Activity activity, boolean isShow) {

    }

    @Override
    public void attachBaseContext(Application application, Context context) {

    }

    @Override
    public String getChannelName() {
        return "zjqm";
    }

    @Override
    public String getChannelVersion() {
        return "1.5.4";
    }

    /**
     * A null result reports onLoginFail(-1). Otherwise the SDK token is put into a JSON object
     * under access_token, and onLoginSuccess gets empty strings for its first two arguments and
     * nulls for its last two.
     */
    private void onLoginResult(Activity activity, UserInfoResult result) {
        if (result == null) {
            // 登录失败
            callback.onLoginFail(-1);
        } else {
            // 登录成功
            JSONObject extraUserInfo = new JSONObject();
            try {
                // A JSONException only prints a stack trace, and success is still reported with an
                // object that lacks the token.
                extraUserInfo.put("access_token", result.data.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callback.onLoginSuccess("", "", extraUserInfo, null, null);
        }
    }
}
