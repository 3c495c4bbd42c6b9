/*
 * Agree-button handler for the permission tips dialog built in ZjqmChannel. It closes the
 * channel's current dialog, then branches on the show time stored before this showing. A zero time
 * requests the permissions directly, and any other time opens the settings dialog. Both branches
 * hand this object to a callback that reads its listener and permissions.
 */
package cn.draritro.gamesdk.channel.impl;

import android.view.View;

import cn.draritro.gamesdk.base.util.PermissionUtil;
import cn.draritro.tools.permission.PermissionUtils;

import com.bytedance.ugame.rocketapi.privacy.IPermissionReqListener;

class PermissionTipsClickListener implements View.OnClickListener {
    final ZjqmChannel channel;
    /**
     * This is the stored show time as read before the current showing, because ZjqmChannel saves
     * the new time only after reading this value.
     */
    final long lastShowTime;
    final String[] permissions;
    final IPermissionReqListener listener;


    PermissionTipsClickListener(ZjqmChannel channel, long lastShowTime, String[] permissions, IPermissionReqListener listener) {
        this.channel = channel;
        this.lastShowTime = lastShowTime;
        this.permissions = permissions;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (channel.dialog != null) {
            channel.dialog.cancel();
        }
        // 首次展示时直接申请权限，否则引导去设置页
        if (lastShowTime == 0) {
            PermissionUtil.checkPermission(channel.activity,
                    permissions, new PermissionCheckCallback(this));
        } else {
            // The settings dialog is given the common dangerous-permission list, not the
            // permissions array that was requested.
            PermissionUtil.goSettingDialog(channel.activity,
                    new PermissionDialogCancelListener(this),
                    PermissionUtils.getCommonsdkDangerousPermissions());
        }
    }
}
