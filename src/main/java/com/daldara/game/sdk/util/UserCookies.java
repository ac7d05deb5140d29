/*
 * Reads and writes the logged-in user's record in the private "daldara_user_cookies" preferences
 * file. Each getInstance call wraps a new object around that same file, so all instances see the
 * same values. Missing keys read as an empty string or false.
 */
package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户信息（账号、加密后的密码、登录状态等），保存在 SharedPreferences
 */
public class UserCookies {

    private SharedPreferences mPreferences;

    private UserCookies(Context context) {
        mPreferences = context.getSharedPreferences("daldara_user_cookies", Context.MODE_PRIVATE);
    }

    public static UserCookies getInstance(Context context) {
        return new UserCookies(context);
    }

    public boolean isLogin() {
        return mPreferences.getBoolean("is_login", false);
    }

    public String getAccount() {
        return mPreferences.getString("account", "");
    }

    /**
     * @return 用设备号加密后的密码
     */
    public String getPwd() {
        return mPreferences.getString("pwd", "");
    }

    /**
     * 保存登录用户，并标记为已登录
     */
    public void saveUserInfo(String account, String encodedPwd, boolean isNotBindPhone, boolean isShowFloatView) {
        // All five values go into one apply(), so they are written together, asynchronously.
        mPreferences.edit().putString("account", account).putString("pwd", encodedPwd)
                .putBoolean("is_login", true).putBoolean("is_not_bind_phone", isNotBindPhone)
                .putBoolean("is_show_float_view", isShowFloatView).apply();
    }

    /**
     * @param type 提示弹窗类型
     * @return 玩家是否已选择不再显示该类型的提示
     */
    public boolean isNotShowTipsDialog(int type) {
        // Each type has its own key; type 3, for example, is stored under "not_show_tips_3" and
        // reads false until setNotShowTipsDialog(3) runs.
        return mPreferences.getBoolean("not_show_tips_" + type, false);
    }

    public void setNotShowTipsDialog(int type) {
        mPreferences.edit().putBoolean("not_show_tips_" + type, true).apply();
    }
}
