// Stand-in for YSDK's QQ user module (YSDK is served by no registry): signs the device's QQ account in, runs
// YSDK's anti-addiction step through d, stores the tokens and the login, and reports the result.
package com.tencent.ysdk.module.user.impl.qq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class QQUserModule {
    /** The signed-in login, null when signed out. */
    public UserLoginRet signedIn;
    private String openId;
    private String accessToken;
    private String payToken;

    /** Message 5: YSDK asks for a new login; it ends the login as failed. */
    final Handler d = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                b ret = (b) msg.obj;
                ret.ret = 1;
                ret.flag = msg.arg1;
                ret.msg = "user need login again";
                a(ePlatform.QQ, ret, null, listener);
            }
        }
    };
    private UserListener listener;

    /** A login under way: whom to tell, the platform and the result. */
    static class e {
        UserListener a;
        ePlatform b;
        b c;
    }

    static class f {
        final QQUserModule this$0;
        final e b;

        f(QQUserModule module, e login) {
            this$0 = module;
            b = login;
        }
    }

    public void login(UserListener userListener) {
        listener = userListener;
        e login = new e();
        login.a = userListener;
        login.b = ePlatform.QQ;
        login.c = new b();
        login.c.msg = "success";
        login.c.open_id = YSDKApi.accountOpenId;
        login.c.a = YSDKApi.token();
        login.c.b = YSDKApi.token();
        YSDKApi.checkLogin(new d(new f(this, login), new HashMap()));
    }

    /** Stores the tokens. */
    static void access$3400(QQUserModule module, String openId, String accessToken, String payToken) {
        module.openId = openId;
        module.accessToken = accessToken;
        module.payToken = payToken;
    }

    /** Stores the login with the stored tokens. */
    static void access$3200(QQUserModule module, b ret) {
        ret.open_id = module.openId;
        ret.access_token = module.accessToken;
        ret.pay_token = module.payToken;
        module.signedIn = ret;
    }

    /** Gives the result its platform's pf and pf key. */
    void b(b ret, ePlatform platform) {
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = YSDKApi.token();
    }

    /** Reports the result (the stand-in has no extras to add). */
    void a(ePlatform platform, b ret, HashMap extras, UserListener userListener) {
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }
}
