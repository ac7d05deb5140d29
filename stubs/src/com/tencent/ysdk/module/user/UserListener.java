// Stand-in for YSDK's UserListener (YSDK is served by no registry): what YSDK tells the game about its player.
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    /** The signed-in player was signed out. */
    void OnLogoutNotify();
}
