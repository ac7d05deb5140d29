// Stand-in for YSDK's WeChat login result (YSDK is served by no registry).
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.ysdk.module.user.UserLoginRet;

class b extends UserLoginRet {
}
