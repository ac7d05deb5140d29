/*
 * Creates one platform SDK object by reflection, on first use, from a class name in the app's
 * manifest meta-data, and caches it in a process-wide singleton. init must store the Application
 * first. Without it, getAutoPlatformSdk returns null and leaves loading to a later call.
 */
package com.daldara.game.sdk.autosdf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.IPlatformSdk;

/**
 * 按应用 meta-data "daldara_platform_sdk" 加载渠道 SDK（IPlatformSdk 的实现类）
 */
public class AutoSdkPlugin {
    public static final String META_PLATFORM_SDK = "daldara_platform_sdk";

    private static AutoSdkPlugin instance;
    private Application mApplication;
    private IPlatformSdk mPlatformSdk;
    private boolean isLoaded;

    private AutoSdkPlugin() {
    }

    public static synchronized AutoSdkPlugin getInstance() {
        if (instance == null) {
            instance = new AutoSdkPlugin();
        }
        return instance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    /**
     * 渠道 SDK 只创建一次；应用没有声明渠道时返回 null（使用自有账号体系）
     */
    public synchronized IPlatformSdk getAutoPlatformSdk() {
        if (!isLoaded && mApplication != null) {
            // The flag is set before trying, so a missing class, a wrong type or a constructor
            // failure is logged once and never retried; later calls return null.
            isLoaded = true;
            try {
                Bundle metaData = mApplication.getPackageManager().getApplicationInfo(
                        mApplication.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String className = metaData == null ? null : metaData.getString(META_PLATFORM_SDK);
                if (!TextUtils.isEmpty(className)) {
                    // The class needs an accessible no-argument constructor and must implement
                    // IPlatformSdk, or the failure falls into the catch.
                    mPlatformSdk = (IPlatformSdk) Class.forName(className).newInstance();
                }
            } catch (Exception e) {
                Log.e(SdkManager.DaldaRaSdkTag, "渠道SDK加载失败", e);
            }
        }
        return mPlatformSdk;
    }
}
