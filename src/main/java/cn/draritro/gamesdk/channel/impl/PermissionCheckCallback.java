/*
 * Permission-check callback for the tips dialog's first-showing path: it ignores both denied lists
 * and passes false with the originally requested permissions to the stored listener, if one was
 * given.
 */
package cn.draritro.gamesdk.channel.impl;

import cn.draritro.gamesdk.base.inter.IRequestPermissionCallBack;

class PermissionCheckCallback implements IRequestPermissionCallBack {
    final PermissionTipsClickListener tipsListener;


    PermissionCheckCallback(PermissionTipsClickListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    @Override
    public void checkPermission(String[] deniedPermissions, String[] deniedDontAskPermissions) {
        if (tipsListener.listener != null) {
            tipsListener.listener.onPermissionRequest(false, tipsListener.permissions, null);
        }
    }

}
