/*
 * Keeps SDK settings in the private "daldara_sdk_config" preferences file of the application
 * context. It stores the device id, two splash image URLs chosen by orientation, and, per account,
 * the day a real-name prompt was last shown. Missing values read as an empty string.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 的本地配置：设备号、闪屏图片地址、每天一次的实名提示
 */
public class UtilSharedPreferences {
    private static final String SP_NAME = "daldara_sdk_config";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SPLASH_P = "splash_pic_url_p";
    private static final String KEY_SPLASH_H = "splash_pic_url_h";
    private static final String KEY_IDENTIFY_NOTIFY = "day_identify_notify_";

    private SharedPreferences mSp;

    private UtilSharedPreferences(Context context) {
        // The application context is used so the object holds no Activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 系统已缓存 SharedPreferences，这里每次按当前应用取
     */
    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    public String getDeviceId() {
        return mSp.getString(KEY_DEVICE_ID, "");
    }

    public void savaDeviceId(Context context, String deviceId) {
        mSp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * @param portrait true 竖屏图片，false 横屏图片
     */
    public String getSplashPicUrl(boolean portrait) {
        return mSp.getString(portrait ? KEY_SPLASH_P : KEY_SPLASH_H, "");
    }

    public void setSplashPicUrl(boolean portrait, String url) {
        mSp.edit().putString(portrait ? KEY_SPLASH_P : KEY_SPLASH_H, url).apply();
    }

    /**
     * 该账号今天是否已经提示过实名认证
     */
    public boolean getDayIdentifyNotify(String account) {
        // The stored value is the day of this account's last saveDayIdentifyNotify. For account
        // "abc" the key is "day_identify_notify_abc"; a value from any earlier day, or no value,
        // gives false.
        return today().equals(mSp.getString(KEY_IDENTIFY_NOTIFY + account, ""));
    }

    public void saveDayIdentifyNotify(String account) {
        mSp.edit().putString(KEY_IDENTIFY_NOTIFY + account, today()).apply();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so saved and compared strings match whatever the
        // device language is.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
