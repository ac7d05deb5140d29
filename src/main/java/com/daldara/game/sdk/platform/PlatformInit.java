/*
 * Runs SDK start-up in two stages. When a channel SDK is given, its own initialisation runs first,
 * and the SDK's own start-up follows only on that channel's success callback. Without a channel
 * SDK, the second stage starts at once. The second stage builds an InitView on a full-screen,
 * non-cancelable SdkDialog and shows that dialog unless the settings skip the splash or the
 * channel has its own splash page. A channel failure reaches the game's init listener as
 * SDKStatusCode.INIT_FAIL with the channel's message.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.view.InitView;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 初始化流程：先初始化渠道 SDK（如有），再显示闪屏并请求 SDK 的 /init
 */
public class PlatformInit {
    private Activity mActivity;
    private DaldaRaSdkSetting mBoRanSdkSetting;
    private IPlatformSdk mPlatformSdk;

    public PlatformInit(Activity activity, DaldaRaSdkSetting boRanSdkSetting, IPlatformSdk platformSdk) {
        mActivity = activity;
        mBoRanSdkSetting = boRanSdkSetting;
        mPlatformSdk = platformSdk;
    }

    /**
     * The listener is handed down to InitView in initLiuLian; with no channel SDK that happens
     * immediately.
     */
    public void initPlatform(final OnLiuLianInitCompleteListener listener) {
        if (mPlatformSdk == null) {
            initLiuLian(listener);
            return;
        }
        // 渠道初始化成功后才进行 SDK 自身的初始化
        mPlatformSdk.initPlatformSdk(mActivity, mBoRanSdkSetting, new PlatformCallBackListener() {
            @Override
            public void callBack(int status, String msg, boolean isShowProgress) {
                // Statuses other than INIT_SUCC and INIT_FAIL are ignored here, so neither the
                // second stage nor the game's listener runs for them.
                if (status == PlatfromStatusCode.INIT_SUCC) {
                    initLiuLian(listener);
                } else if (status == PlatfromStatusCode.INIT_FAIL) {
                    SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, msg);
                }
            }
        });
    }

    /**
     * 闪屏对话框里运行 InitView；跳过闪屏或渠道自带闪屏时只请求 /init，不显示对话框
     */
    private void initLiuLian(OnLiuLianInitCompleteListener listener) {
        final SdkDialog sdkDialog = new SdkDialog(mActivity, UtilResources.getStyleId("ll_dialog_login"));
        // InitView is created before the splash check, so it is built on both paths, including the
        // one that returns without showing the dialog.
        final InitView initView = new InitView(mActivity, sdkDialog, mBoRanSdkSetting, listener);
        if (mBoRanSdkSetting.isSkipSplash() || (mPlatformSdk != null && mPlatformSdk.hasSplashPage())) {
            return;
        }
        sdkDialog.setContentView(initView.getMainView());
        sdkDialog.setCancelable(false);
        // 初始化失败后返回键关闭闪屏，初始化过程中返回键无效
        sdkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && initView.isInitFail()) {
                    dialog.dismiss();
                    return true;
                }
                // Returning false leaves back presses during initialisation to the dialog, which
                // ignores them because it is not cancelable.
                return false;
            }
        });
        sdkDialog.show();
        // The window is sized after show(), so the dialog fills the screen instead of keeping the
        // style's size.
        sdkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }
}
