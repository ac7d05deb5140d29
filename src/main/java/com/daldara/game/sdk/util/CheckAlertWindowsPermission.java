/*
 * Reports whether the app may draw overlay windows, asking Settings.canDrawOverlays only on
 * Android 6.0 and later.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限检测
 */
public class CheckAlertWindowsPermission {

    /**
     * @return 是否已获得悬浮窗权限（Android 6.0 以下安装时即已授予）
     */
    public boolean isGetAlertWindowsPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
