/*
 * Holds only the callback that reports the picked login type as an int.
 */
package com.daldara.game.sdk.view.user;

/**
 * 选择登录方式
 */
public class ChooseLoginView {

    public interface OnLoginClickListener {
        void onLoginClickListener(int type);
    }
}
