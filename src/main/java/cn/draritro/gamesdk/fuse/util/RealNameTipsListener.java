/*
 * Button handler for the status-3 tip shown when addiction_cfg enables real-name. It dismisses
 * that tip if still showing and opens the real-name dialog for the owning login callback, whose
 * result then goes to RealNameResultCallback.
 */
package cn.draritro.gamesdk.fuse.util;

import android.view.View;

import cn.draritro.gamesdk.base.util.TipsDialog;

class RealNameTipsListener implements View.OnClickListener {
    final LoginResponseCallback owner;
    final TipsDialog dialog;

    RealNameTipsListener(LoginResponseCallback owner, TipsDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        FuseLoginHelper.showRealNameDialog(owner.activity, owner.back, owner.handler);
    }
}
