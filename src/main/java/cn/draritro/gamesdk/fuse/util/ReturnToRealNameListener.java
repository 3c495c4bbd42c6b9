/*
 * Handler for the "return to real-name" button of the close warning. It dismisses
 * FuseLoginHelper.realNameReturnDialog and reopens the real-name dialog with the owner's activity,
 * callback and handler, so the prompt repeats until a non-blocking result arrives.
 */
package cn.draritro.gamesdk.fuse.util;

import android.view.View;

class ReturnToRealNameListener implements View.OnClickListener {
    final RealNameResultCallback owner;

    ReturnToRealNameListener(RealNameResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (FuseLoginHelper.realNameReturnDialog.isShowing()) {
            FuseLoginHelper.realNameReturnDialog.dismiss();
        }
        FuseLoginHelper.showRealNameDialog(owner.activity, owner.back, owner.handler);
    }
}
