/*
 * Button handler for the status-3 reminder shown when the real-name cfg mode is 1 or 2. It closes
 * its own TipsDialog if still showing, then opens the real-name dialog with the owning
 * LoginResponseCallback's activity, callback and handler.
 */
package cn.draritro.gamesdk.fuse.util;

import android.view.View;

import cn.draritro.gamesdk.base.util.TipsDialog;

class RealNameReminderListener implements View.OnClickListener {
    final LoginResponseCallback owner;
    final TipsDialog dialog;

    RealNameReminderListener(LoginResponseCallback owner, TipsDialog dialog) {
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
