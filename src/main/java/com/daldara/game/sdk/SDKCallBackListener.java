package com.daldara.game.sdk;

/**
 * SDK 对外回调接口, code 见 {@link SDKStatusCode}
 */
public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
