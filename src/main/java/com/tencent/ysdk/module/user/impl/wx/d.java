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

    /**
     * Same success path as the QQ callback, without extras and with a trailing true flag.
     */
    @Override
    public void onExecuteInstruction(AntiAddictRet antiaddictret)
    {
        WXUserModule.access$3100(a.this$0, a.b_3.b);
        a.this$0.a(a.b_3.b, a.b_3.f);
        a.this$0.a(a.b_3.f, a.b_3.b, null, a.b_3.a, true);
    }

    @Override
    public void onRegisterRealName()
    {
        // Changes the shared result in place to flag 3103 before reporting it.
        b_2 description = a.b_3.b;
        description.ret = 1;
        description.flag = 3103;
        description.msg = "user need register realname";
        a.this$0.a(description, a.b_3.f);
        a.this$0.a(a.b_3.f, description, null, a.b_3.a, true);
    }

    @Override
    public void onRequestLogin(int i)
    {
        // Posts message 5 with the code to the module handler.
        Message message = new Message();
        message.what = 5;
        message.arg1 = i;
        message.obj = a.b_3.b;
        a.this$0.c_3.sendMessage(message);
    }

    @Override
    public void onVisitorLogin()
    {
        // Forces the result to success before storing and reporting it.
        a.b_3.b.ret = 0;
        a.b_3.b.flag = 0;
        a.b_3.b.msg = "visitor login";
        WXUserModule.access$3100(a.this$0, a.b_3.b);
        a.this$0.a(a.b_3.b, a.b_3.f);
        a.this$0.a(a.b_3.f, a.b_3.b, null, a.b_3.a, true);
    }

    final WXUserModule.f a;
}
