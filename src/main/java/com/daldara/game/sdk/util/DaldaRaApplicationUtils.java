/*
 * Starts the SDK services that need the Application object: the Volley singleton, the crash
 * handler and the auto SDK plugin, in that order.
 */
package com.daldara.game.sdk.util;

import android.app.Application;

import com.daldara.game.common.VolleySingleton;
import com.daldara.game.sdk.autosdf.AutoSdkPlugin;
import com.daldara.game.sdk.crash.CrashHandler;

public final class DaldaRaApplicationUtils {

    public static void onCreate(Application application) {
        VolleySingleton.initialize(application);
        // 初始化崩溃捕获
        CrashHandler.getInstance().init(application);
        AutoSdkPlugin.getInstance().init(application);
    }
}
