/*
 * Handles the anti-addiction result of a QQ login for the enclosing QQUserModule.f, whose b.b.c
 * result object is shared by all four callbacks. Allowed and visitor outcomes run the same four
 * outer calls in the same order. A real-name requirement reports flag 3103 through the last two
 * calls, and a login request is posted as a message with what 5 and the given code.
 */
package com.tencent.ysdk.module.user.impl.qq;

import android.os.Message;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import java.util.HashMap;

class d implements LoginAntiAddictCallBack
{
    d(QQUserModule.f outer, HashMap extras)
    {
        b = outer;
        a = extras;
    }

    @Override
    public void onExecuteInstruction(AntiAddictRet antiaddictret)
    {
        QQUserModule.access$3400(b.this$0, b.b.c.open_id, b.b.c.a, b.b.c.b);
        QQUserModule.access$3200(b.this$0, b.b.c);
        b.this$0.b(b.b.c, b.b.b);
        b.this$0.a(b.b.b, b.b.c, a, b.b.a);
    }

    @Override
    public void onRegisterRealName()
    {
        // ret aliases b.b.c, so these writes change the shared result object rather than a copy.
        b ret = b.b.c;
        ret.ret = 1;
        ret.flag = 3103;
        ret.msg = "user need register realname";
        b.this$0.b(ret, b.b.b);
        b.this$0.a(b.b.b, ret, a, b.b.a);
    }

    @Override
    public void onRequestLogin(int code)
    {
        Message message = new Message();
        message.what = 5;
        message.arg1 = code;
        message.obj = b.b.c;
        b.this$0.d.sendMessage(message);
    }

    @Override
    public void onVisitorLogin()
    {
        b.b.c.ret = 0;
        b.b.c.flag = 0;
        b.b.c.msg = "visitor login";
        QQUserModule.access$3400(b.this$0, b.b.c.open_id, b.b.c.a, b.b.c.b);
        QQUserModule.access$3200(b.this$0, b.b.c);
        b.this$0.b(b.b.c, b.b.b);
        b.this$0.a(b.b.b, b.b.c, a, b.b.a);
    }

    final QQUserModule.f b;
    final HashMap a;
}
