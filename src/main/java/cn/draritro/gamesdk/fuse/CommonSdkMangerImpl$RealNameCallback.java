package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.view.View;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;

/**
 * 实名登记结果回调
 */
final class CommonSdkMangerImpl$RealNameCallback implements RealNameDialog.ResultListener {
    final Activity activity;
    final KKKGameCallBack gameCallback;

    CommonSdkMangerImpl$RealNameCallback(Activity activity, KKKGameCallBack gameCallback) {
        this.activity = activity;
        this.gameCallback = gameCallback;
    }

    @Override
    public void onResult(int result, String msg) {
        // Result 0 clears addictionShown. Any other result does something only when the login
        // config mode is 2 and the result is 2; otherwise nothing happens.
        if (result == 0) {
            CommonSdkMangerImpl.addictionShown = false;
        } else if (CommonBackLoginInfo.getInstance().login_real_name_cfg_mode == 2 && result == 2) {
            // The qq3k channel always shows this fixed text. Every other channel shows the close
            // message from the login config.
            String content = "qq3k".equals(CommonSdkMangerImpl.channelName) ?
                    "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。" :
                    CommonBackLoginInfo.getInstance().login_real_name_close_msg;
            // This dialog is stored where both listeners dismiss it. The return button reopens
            // real-name entry, and the exit button finishes the activity and ends the process.
            CommonSdkMangerImpl.tipsConfirmDialog = TipsConfirmDialog.newNoticeDialog(this.activity, "", content, new CommonSdkMangerImpl$RealNameCallback$DismissClickListener(this), "返回实名", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonSdkMangerImpl.tipsConfirmDialog.isShowing()) {
                        CommonSdkMangerImpl.tipsConfirmDialog.dismiss();
                    }
                    if (!CommonSdkMangerImpl$RealNameCallback.this.activity.isFinishing()) {
                        CommonSdkMangerImpl$RealNameCallback.this.activity.finish();
                    }
                    System.exit(0);
                }
            }, "退出游戏");
            CommonSdkMangerImpl.tipsConfirmDialog.show();
        }
    }
}
