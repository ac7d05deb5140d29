/*
 * A Dialog subclass that passes context and theme straight through, giving SDK dialogs a shared
 * base type.
 */
package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 所有弹窗的基类
 */
public class SdkDialog extends Dialog {

    public SdkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
