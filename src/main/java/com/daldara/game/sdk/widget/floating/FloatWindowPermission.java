/*
 * A lazily created singleton that opens the system overlay-permission settings page for this
 * package whenever CheckAlertWindowsPermission reports the permission missing; it neither waits
 * for the result nor reports it.
 */
package com.daldara.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.daldara.game.sdk.util.CheckAlertWindowsPermission;

/**
 * 悬浮窗权限申请
 */
public class FloatWindowPermission {
    private static FloatWindowPermission instance;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized FloatWindowPermission getInstance() {
        if (instance == null) {
            instance = new FloatWindowPermission();
        }
        return instance;
    }

    /**
     * 没有悬浮窗权限时打开系统的授权页面
     */
    public void checkFloatWindowPermission(Activity activity) {
        // The check runs on every call, so once permission is granted the call does nothing.
        if (!new CheckAlertWindowsPermission().isGetAlertWindowsPermission(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
