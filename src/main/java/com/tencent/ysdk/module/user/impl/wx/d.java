/*
 * WeChat counterpart of the QQ anti-addiction callback: it reads its shared login result from
 * a.b.b and passes null extras and true to the final outer call. Visitor login clears ret and flag
 * to 0 and then follows the same sequence as an allowed login.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.os.Message;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

class d implements LoginAntiAddictCallBack
{
    d(WXUserModule.f outer)
    {
        a = outer;
    }

    @Override
    public void onExecuteInstruction(AntiAddictRet antiaddictret)
    {
        WXUserModule.access$3100(a.this$0, a.b.b);
        a.this$0.a(a.b.b, a.b.f);
        a.this$0.a(a.b.f, a.b.b, null, a.b.a, true);
    }

    @Override
    public void onRegisterRealName()
    {
        // Alias of a.b.b, so the 3103 flag and message are written into the shared result object
        // itself.
        b ret = a.b.b;
        ret.ret = 1;
        ret.flag = 3103;
        ret.msg = "user need register realname";
        a.this$0.a(ret, a.b.f);
        a.this$0.a(a.b.f, ret, null, a.b.a, true);
    }

    @Override
    public void onRequestLogin(int code)
    {
        Message message = new Message();
        message.what = 5;
        message.arg1 = code;
        message.obj = a.b.b;
        a.this$0.c.sendMessage(message);
    }

    @Override
    public void onVisitorLogin()
    {
        a.b.b.ret = 0;
        a.b.b.flag = 0;
        a.b.b.msg = "visitor login";
        WXUserModule.access$3100(a.this$0, a.b.b);
        a.this$0.a(a.b.b, a.b.f);
        a.this$0.a(a.b.f, a.b.b, null, a.b.a, true);
    }

    final WXUserModule.f a;
}
