// Stand-in for YSDK's WeChat user module (YSDK is served by no registry): signs the device's WeChat account in,
// runs YSDK's anti-addiction step through d, stores the tokens and the login, and reports the result.
package com.tencent.ysdk.module.user.impl.wx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class WXUserModule {
    /** The signed-in login, null when signed out. */
    public UserLoginRet signedIn;

    /** Message 5: YSDK asks for a new login; it ends the login as failed. */
    final Handler c = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                b ret = (b) msg.obj;
                ret.ret = 1;
                ret.flag = msg.arg1;
                ret.msg = "user need login again";
                a(ePlatform.WX, ret, null, listener, true);
            }
        }
    };
    private UserListener listener;

    /** A login under way: whom to tell, the result and the platform. */
    static class e {
        UserListener a;
        b b;
        ePlatform f;
    }

    static class f {
        final WXUserModule this$0;
        final e b;

        f(WXUserModule module, e login) {
            this$0 = module;
            b = login;
        }
    }

    public void login(UserListener userListener) {
        listener = userListener;
        e login = new e();
        login.a = userListener;
        login.f = ePlatform.WX;
        login.b = new b();
        login.b.msg = "success";
        login.b.open_id = YSDKApi.accountOpenId;
        login.b.access_token = YSDKApi.token();
        login.b.pay_token = YSDKApi.token();
        YSDKApi.checkLogin(new d(new f(this, login)));
    }

    /** Stores the login with its tokens. */
    static void access$3100(WXUserModule module, b ret) {
        module.signedIn = ret;
    }

    /** Gives the result its platform's pf and pf key. */
    void a(b ret, ePlatform platform) {
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = YSDKApi.token();
    }

    /** Reports the result; the stand-in has no extras to add and no other kind of report than a login. */
    void a(ePlatform platform, b ret, HashMap extras, UserListener userListener, boolean login) {
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }
}
