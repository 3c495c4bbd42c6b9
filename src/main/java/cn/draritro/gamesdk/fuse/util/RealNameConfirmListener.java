/*
 * Right-button handler of the guest-limit confirm dialog. It dismisses the dialog held in
 * FuseLoginHelper.realNameConfirmDialog and opens the real-name dialog with the owning callback's
 * activity, game callback and handler.
 */
package cn.draritro.gamesdk.fuse.util;

import android.view.View;

class RealNameConfirmListener implements View.OnClickListener {
    final LoginResponseCallback owner;

    RealNameConfirmListener(LoginResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (FuseLoginHelper.realNameConfirmDialog != null) {
            FuseLoginHelper.realNameConfirmDialog.dismiss();
        }
        FuseLoginHelper.showRealNameDialog(owner.activity, owner.back, owner.handler);
    }
}
