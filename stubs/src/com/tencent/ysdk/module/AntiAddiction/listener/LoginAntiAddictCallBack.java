// Stand-in for YSDK's LoginAntiAddictCallBack (YSDK is served by no registry): the outcome of the anti-addiction step of a login.
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface LoginAntiAddictCallBack {
    /** The account may play. */
    void onExecuteInstruction(AntiAddictRet ret);

    /** The account has no real name. */
    void onRegisterRealName();

    /** YSDK asks for a new login, with its code. */
    void onRequestLogin(int code);

    /** The account plays as a visitor. */
    void onVisitorLogin();
}
