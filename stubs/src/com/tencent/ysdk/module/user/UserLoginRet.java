// Stand-in for YSDK's UserLoginRet (YSDK is served by no registry): a login's result.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0: signed in; else the login failed with flag and msg. */
    public int ret;
    public int flag;
    public String msg;
    public String open_id;
    public String access_token;
    public String pay_token;
    public String pf;
    public String pf_key;
}
