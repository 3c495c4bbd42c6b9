package cn.draritro.gamesdk.fuse;

import android.view.View;

/**
 * 关闭弹窗后拉出实名弹窗
 */
class CommonSdkMangerImpl$RealNameCallback$DismissClickListener implements View.OnClickListener {
    final CommonSdkMangerImpl$RealNameCallback realNameCallback;

    CommonSdkMangerImpl$RealNameCallback$DismissClickListener(CommonSdkMangerImpl$RealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    @Override
    public void onClick(View v) {
        // The shared notice dialog is closed first, so the real-name entry dialog opens without
        // the notice still showing over it.
        if (CommonSdkMangerImpl.tipsConfirmDialog.isShowing()) {
            CommonSdkMangerImpl.tipsConfirmDialog.dismiss();
        }
        CommonSdkMangerImpl.showRealNameDialog(this.realNameCallback.activity, this.realNameCallback.gameCallback);
    }
}
