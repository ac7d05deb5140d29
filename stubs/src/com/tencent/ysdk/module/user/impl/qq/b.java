// Stand-in for YSDK's QQ login result (YSDK is served by no registry).
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

class b extends UserLoginRet {
    /** The access token and the pay token as QQ gives them. */
    String a;
    String b;
}
