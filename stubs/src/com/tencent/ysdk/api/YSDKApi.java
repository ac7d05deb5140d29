// Stand-in for YSDK's YSDKApi (YSDK is served by no registry): sign-in with QQ / WeChat for the account set
// below, YSDK's anti-addiction step, the signed-in account's real-name age, its floating icon, and a billing stand-in
// that answers unpaid.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.QQUserModule;
import com.tencent.ysdk.module.user.impl.wx.WXUserModule;

import java.util.UUID;

public class YSDKApi {
    /** The account signed in to QQ and WeChat on this device (a setting of the stand-in): its open id, */
    public static String accountOpenId = token();
    /** its age in the real-name register (-1: it has no real name), */
    public static int accountAge = 18;
    /** whether it plays as a visitor, */
    public static boolean accountVisitor;
    /** and the code with which YSDK asks it for a new login (0: none). */
    public static int accountRelogin;

    private static UserListener sUserListener;
    private static QQUserModule sQQ;
    private static WXUserModule sWX;
    private static boolean sPaid;
    private static boolean sIconShown;

    public interface PayListener {
        /** payState 0: paid, 1: cancelled, 2: failed. */
        void OnPayNotify(int payState, String msg);
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void login(ePlatform platform) {
        if (platform == ePlatform.QQ) {
            if (sQQ == null) {
                sQQ = new QQUserModule();
            }
            sQQ.login(sUserListener);
        } else {
            if (sWX == null) {
                sWX = new WXUserModule();
            }
            sWX.login(sUserListener);
        }
    }

    /** Signs the player out; the user listener hears of it when someone was signed in. */
    public static void logout() {
        if (signedIn() == null) {
            return;
        }
        if (sQQ != null) {
            sQQ.signedIn = null;
        }
        if (sWX != null) {
            sWX.signedIn = null;
        }
        if (sUserListener != null) {
            sUserListener.OnLogoutNotify();
        }
    }

    private static UserLoginRet signedIn() {
        if (sQQ != null && sQQ.signedIn != null) {
            return sQQ.signedIn;
        }
        return sWX != null ? sWX.signedIn : null;
    }

    /** The signed-in account's age from the real-name register; -1 when nobody, a visitor or no real name is signed in. */
    public static int getRealNameAge() {
        return signedIn() == null || accountVisitor ? -1 : accountAge;
    }

    /** YSDK's anti-addiction step of a login of the account (the user modules run it). */
    public static void checkLogin(LoginAntiAddictCallBack callBack) {
        if (accountRelogin != 0) {
            callBack.onRequestLogin(accountRelogin);
        } else if (accountVisitor) {
            callBack.onVisitorLogin();
        } else if (accountAge < 0) {
            callBack.onRegisterRealName();
        } else {
            callBack.onExecuteInstruction(new AntiAddictRet());
        }
    }

    /** Recharge of saveValue for the order ysdkExt: the player pays only after a test's setPaid(true). */
    public static void recharge(String saveValue, String ysdkExt, PayListener listener) {
        if (signedIn() == null) {
            listener.OnPayNotify(2, "user not login");
        } else if (sPaid) {
            listener.OnPayNotify(0, "paid " + saveValue + " for " + ysdkExt);
        } else {
            listener.OnPayNotify(1, "pay cancelled");
        }
    }

    /** Tests only: whether the player pays the recharges that follow. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** YSDK's floating icon: the stand-in only keeps whether it shows. */
    public static void showIcon(Activity activity) {
        sIconShown = true;
    }

    public static void hideIcon() {
        sIconShown = false;
    }

    public static boolean isIconShown() {
        return sIconShown;
    }

    /** YSDK's own login token. */
    public static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    // The lifecycle: the stand-in keeps no session with the activity.
    public static void onCreate(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
