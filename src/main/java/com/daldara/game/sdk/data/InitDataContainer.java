/*
 * Holds process-wide settings from SDK initialization in a lazily created singleton. initData
 * copies the init response's URLs, tips and title and sets the success flag. It does this only
 * when the stack check finds that its caller sits inside the com.daldara.game.sdk package. Until
 * such a call, the getters return null and isInitSuc returns false.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.UserInitRes;

/**
 * SDK 初始化数据包
 */
public class InitDataContainer {
    private static InitDataContainer mInstance;
    private boolean isInitSuc = false; // SDK 初始化是否成功 [true:成功|false:失败]
    private String forgotPwdUrl;
    private String loginFbTips;
    private String bulletinUrl;
    private String sdkTitle;
    private String userClauseUrl;

    private InitDataContainer() {

    }

    /**
     * The unsynchronized first test skips locking once the instance exists; the second test, under
     * the class lock, stops two threads from both creating one.
     */
    public static InitDataContainer getInstance() {
        if (null == mInstance) {
            synchronized (InitDataContainer.class) {
                if (null == mInstance) {
                    mInstance = new InitDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * res must be non-null for an accepted call; a rejected call leaves every field unchanged.
     */
    public void initData(UserInitRes res) {
        // 非 SDK API 调用，不予处理
        if (!isSDKInvoke()) {
            return;
        }
        isInitSuc = true;
        this.forgotPwdUrl = res.getForgotPwdUrl();
        this.loginFbTips = res.getLoginFbTips();
        this.bulletinUrl = res.getBulletinUrl();
        this.sdkTitle = res.getSdkTitle();
        this.userClauseUrl = res.getUserClauseUrl();
    }

    public boolean isInitSuc() {
        return isInitSuc;
    }

    /**
     * 是否是 SDK API 调用
     *
     * @return 是否是 SDK API 调用 [true:是|false:否]
     */
    public static boolean isSDKInvoke() {
        // Frame 0 is this method and frame 1 its caller, so frame 2 is whoever called that caller,
        // e.g. the class that invoked initData.
        StackTraceElement[] stackTrace = null;
        try {
            int[] i = new int[2];
            // 故意数组越界，以取得当前调用栈
            i[4] = 2;
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTrace = e.getStackTrace();
        }
        // A stack shorter than three frames, or an empty class name, makes the check pass and
        // return true.
        if (null != stackTrace && stackTrace.length >= 3) {
            String className = stackTrace[2].getClassName();
            if (!TextUtils.isEmpty(className) && !className.startsWith("com.daldara.game.sdk")) {
                // 调用方不在 SDK 包内
                return false;
            }
        }
        return true;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }
}
