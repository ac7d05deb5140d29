// Stand-in for YSDK's apk patch state listener (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

/**
 * The members s uses.
 */
public interface r {
    void a(u task, int status, int extcode);

    void a(u task, int state, int code, String remark);
}
