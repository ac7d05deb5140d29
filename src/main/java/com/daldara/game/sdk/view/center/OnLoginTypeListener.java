/*
 * Callback that reports which login method the player picked, as an int.
 */
package com.daldara.game.sdk.view.center;

/**
 * 切换登录方式（LoginHomeDialog.LOGIN_TYPE_*）
 */
public interface OnLoginTypeListener {
    void onLoginClickListener(int loginType);
}
