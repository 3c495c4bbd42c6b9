/*
 * Receives the real-name dialog's result and decides whether login completes. Only mode 2 together
 * with result 2 blocks: a notice offers a return to the real-name dialog through
 * ReturnToRealNameListener or an exit of the process. Every other pair, for example mode 1 with
 * result 2, calls notifyLoginSuccess. The notice is kept in FuseLoginHelper.realNameReturnDialog
 * so both of its buttons can dismiss it.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;

final class RealNameResultCallback implements RealNameDialog.ResultListener {
    final Activity activity;
    final KKKGameCallBack back;
    final Handler handler;

    RealNameResultCallback(Activity activity, KKKGameCallBack back, Handler handler) {
        this.activity = activity;
        this.back = back;
        this.handler = handler;
    }

    @Override
    public void onResult(int result, final String content) {
        if (CommonBackLoginInfo.getInstance().login_real_name_cfg_mode == 2 && result == 2) {
            String closeTips;

            // The channel name "qq3k" gets a fixed warning; every other channel uses close_msg
            // from the server's login_real_name_cfg, which may be empty when the reply had none.
            if ("qq3k".equals(FuseLoginHelper.channelName)) {
                closeTips = "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。";
            } else {
                closeTips = CommonBackLoginInfo.getInstance().login_real_name_close_msg;
            }

            FuseLoginHelper.realNameReturnDialog = TipsConfirmDialog.newNoticeDialog(activity, "", closeTips,
                    new ReturnToRealNameListener(RealNameResultCallback.this), "返回实名", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FuseLoginHelper.realNameReturnDialog.isShowing()) {
                                FuseLoginHelper.realNameReturnDialog.dismiss();
                            }

                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    }, "退出游戏");
            FuseLoginHelper.realNameReturnDialog.show();
        } else {
            FuseLoginHelper.notifyLoginSuccess(activity, back, handler);
        }
    }
}
