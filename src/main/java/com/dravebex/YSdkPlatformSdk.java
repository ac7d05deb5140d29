/*
 * Adapts YSDK to IPlatformSdk. Init reads the app ids through TencentYsdkData and registers this
 * object as YSDK's user listener. Login shows a chooser dialog and waits for OnLoginNotify, pay
 * calls YSDKApi.recharge, and checkAge maps the real-name age to a category. mLoginListener and
 * mLoginDialog hold the pending login between loginPlatformSdk and its answer, and a cancel or a
 * notify clears them, whichever comes first. A successful login stores its tokens in static fields
 * of TencentYsdkData, and mLifecycle forwards activity events to YSDKApi.
 */
package com.dravebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.PlatfromStatusCode;
import com.daldara.sdk.platform.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.IOException;

/**
 * 渠道 SDK：YSDK（QQ / 微信登录、YSDK 充值、实名年龄）
 */
public class YSdkPlatformSdk implements IPlatformSdk, UserListener {
    private static final String TAG = "YSDK_SDK";

    /**
     * The listener of the login in progress; it is null when none is pending, which turns a late
     * OnLoginNotify into a no-op.
     */
    private PlatformCallBackListener mLoginListener;
    private Dialog mLoginDialog;
    /**
     * Set by setOnLogoutListener; OnLogoutNotify reports to it only when it is non-null.
     */
    private SDKCallBackListener mOnLogoutListener;

    private final IPlatformSdkLifecycle mLifecycle = new IPlatformSdkLifecycle() {
        @Override
        public void onCreate(Activity activity, Intent intent) {
            YSDKApi.onCreate(activity);
            // The launch intent goes to handleIntent here and later intents go through
            // onNewIntent, so both reach YSDK.
            YSDKApi.handleIntent(intent);
        }

        @Override
        public void onStart(Activity activity) {
            // YSDKApi 没有 onStart，无需处理
        }

        @Override
        public void onRestart(Activity activity) {
            YSDKApi.onRestart(activity);
        }

        @Override
        public void onPause(Activity activity) {
            YSDKApi.onPause(activity);
        }

        @Override
        public void onResume(Activity activity) {
            YSDKApi.onResume(activity);
        }

        @Override
        public void onStop(Activity activity) {
            YSDKApi.onStop(activity);
        }

        @Override
        public void onDestroy(Activity activity) {
            YSDKApi.onDestroy(activity);
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            YSDKApi.handleIntent(intent);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    public boolean hasSplashPage() {
        return false;
    }

    @Override
    public String getPayWayCode(Activity activity) {
        return "ysdk";
    }

    @Override
    public String getPlatformName(Activity activity) {
        return "ysdk";
    }

    /**
     * 读取 ysdkconf.ini；没有 QQ / 微信 appid 时初始化失败
     */
    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener) {
        // A read failure is only logged; the empty-id check below still turns it into INIT_FAIL
        // when the ids are empty.
        try {
            TencentYsdkData.getYSdkData(activity);
        } catch (IOException e) {
            Log.e(TAG, "ysdkconf.ini", e);
        }
        if (TextUtils.isEmpty(TencentYsdkData.qqAppId) || TextUtils.isEmpty(TencentYsdkData.wxAppId)) {
            listener.callBack(PlatfromStatusCode.INIT_FAIL, "ysdkconf.ini 缺少 QQ_APP_ID / WX_APP_ID", false);
            return;
        }
        // Registered only after the id check passes, so a failed init does not register this
        // listener.
        YSDKApi.setUserListener(this);
        listener.callBack(PlatfromStatusCode.INIT_SUCC, "", false);
    }

    /**
     * QQ / 微信登录选择框；结果由 OnLoginNotify 返回，关闭选择框为取消登录
     */
    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting boRanSdkSetting, final PlatformCallBackListener listener) {
        // Each call replaces any earlier pending listener and dialog.
        mLoginListener = listener;
        mLoginDialog = new Dialog(activity, R.style.br_dialog_login_tencent);
        mLoginDialog.setContentView(new YSdkLoginMainView(activity, mLoginDialog));
        // A cancel, such as from the back key, reports LOGIN_CANCEL and clears the state; the
        // dismiss in OnLoginNotify does not fire this listener.
        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLoginDialog = null;
                mLoginListener = null;
                listener.callBack(PlatfromStatusCode.LOGIN_CANCEL, "取消登录", false);
            }
        });
        mLoginDialog.show();
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // The chooser is closed whether the login succeeded or failed.
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        // The listener is taken and cleared before use, so each login is answered once even if
        // YSDK notifies again.
        PlatformCallBackListener listener = mLoginListener;
        mLoginListener = null;
        if (listener == null) {
            return;
        }
        // Any nonzero ret counts as failure, and ret.msg is passed on as the message.
        if (ret.ret != 0) {
            listener.callBack(PlatfromStatusCode.LOGIN_FAIL, ret.msg, false);
            return;
        }
        // These static fields are overwritten on each successful login.
        TencentYsdkData.openId = ret.open_id;
        TencentYsdkData.openKey = ret.access_token;
        TencentYsdkData.pf = ret.pf;
        TencentYsdkData.pfKey = ret.pf_key;
        TencentYsdkData.payToken = ret.pay_token;
        // Success passes the open id as the message, and it is the only callback in this class
        // that passes true.
        listener.callBack(PlatfromStatusCode.LOGIN_SUCCESS, ret.open_id, true);
    }

    @Override
    public void OnLogoutNotify() {
        if (mOnLogoutListener != null) {
            mOnLogoutListener.callBack(SDKStatusCode.LOGOUT, "用户登出");
        }
    }

    /**
     * YSDK 充值：服务端订单号与金额
     */
    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting boRanSdkSetting, final PlatformCallBackListener listener) {
        // The amount is sent as its decimal string, so a money value of 1 becomes "1", along with
        // the order number from payData.
        YSDKApi.recharge(String.valueOf(payData.getMoney()), payData.getBoRanOrderNum(), new YSDKApi.PayListener() {
            @Override
            public void OnPayNotify(int payState, String msg) {
                // Pay state 0 is success, 1 is cancel, and any other value is failure.
                if (payState == 0) {
                    listener.callBack(PlatfromStatusCode.PAY_SUCCESS, msg, false);
                } else if (payState == 1) {
                    listener.callBack(PlatfromStatusCode.PAY_CANCEL, msg, false);
                } else {
                    listener.callBack(PlatfromStatusCode.PAY_FAIL, msg, false);
                }
            }
        });
    }

    /**
     * 按 YSDK 实名年龄给出年龄类别：child (<8)、junior (8-15)、senior (16-17)、adult (18+)；未实名为失败
     */
    @Override
    public void checkAge(Activity activity, DaldaRaSdkSetting boRanSdkSetting, PlatformCallBackListener listener) {
        // Worked cases: age 15 gives "junior", 16 gives "senior", and a negative age gives
        // CHECK_AGE_FAIL with an empty message.
        int age = YSDKApi.getRealNameAge();
        if (age < 0) {
            listener.callBack(PlatfromStatusCode.CHECK_AGE_FAIL, "", false);
        } else if (age < 8) {
            listener.callBack(PlatfromStatusCode.CHECK_AGE_SUCCESS, "child", false);
        } else if (age < 16) {
            listener.callBack(PlatfromStatusCode.CHECK_AGE_SUCCESS, "junior", false);
        } else if (age < 18) {
            listener.callBack(PlatfromStatusCode.CHECK_AGE_SUCCESS, "senior", false);
        } else {
            listener.callBack(PlatfromStatusCode.CHECK_AGE_SUCCESS, "adult", false);
        }
    }

    /**
     * 渠道没有退出框：243，由游戏自己处理
     */
    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        // It reports GAME_EXIT_UNTREATED and returns false, so MainActivity's onKeyDown falls back
        // to normal back handling.
        if (listener != null) {
            listener.callBack(SDKStatusCode.GAME_EXIT_UNTREATED, null);
        }
        return false;
    }

    @Override
    public void commitGameRole(Activity activity, GameRoleInfo gameRoleInfo) {
        // 角色信息已由 UpdateGameRoleTask 上报到服务端，渠道无需再上报
    }

    @Override
    public void closeFloatView(Activity activity) {
        // This hides YSDK's own icon, and showFloatView shows it again.
        YSDKApi.hideIcon();
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener listener) {
        mOnLogoutListener = listener;
    }

    @Override
    public void setOnAuthenticationListener(SDKCallBackListener listener) {
        // 没有调用方，渠道不回调实名认证结果
    }

    @Override
    public void showFloatView(Activity activity) {
        YSDKApi.showIcon(activity);
    }

    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting boRanSdkSetting) {
        // 渠道在 initPlatformSdk 中已初始化完成，无需处理
    }
}
