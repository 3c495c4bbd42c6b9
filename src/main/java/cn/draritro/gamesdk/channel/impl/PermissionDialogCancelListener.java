/*
 * Click handler for the go-to-settings dialog's cancel button: it cancels that dialog when one is
 * passed in, then passes false and the requested permissions to the listener held by the tips
 * click handler.
 */
package cn.draritro.gamesdk.channel.impl;

import android.content.DialogInterface;

class PermissionDialogCancelListener implements DialogInterface.OnClickListener {
    final PermissionTipsClickListener tipsListener;


    PermissionDialogCancelListener(PermissionTipsClickListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
        if (tipsListener.listener != null) {
            tipsListener.listener.onPermissionRequest(false, tipsListener.permissions, null);
        }
    }

}
