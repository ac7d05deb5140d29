// Stand-in for YSDK's ePlatform (YSDK is served by no registry): the platforms a player signs in with.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
