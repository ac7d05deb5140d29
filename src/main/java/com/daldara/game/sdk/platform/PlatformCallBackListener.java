package com.daldara.game.sdk.platform;

/**
 * 渠道回调接口, status 见 {@link PlatfromStatusCode}
 */
public interface PlatformCallBackListener {
    /**
     * PlatformInit reads only status and msg; it does not use isShowProgress.
     */
    void callBack(int status, String msg, boolean isShowProgress);
}
