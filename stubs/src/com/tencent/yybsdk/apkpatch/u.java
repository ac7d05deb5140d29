// Stand-in for YSDK's apk patch task (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

import java.io.File;

/**
 * Its input {@link #d} (which carries the id) and the file it writes.
 */
public class u {
    public final com.tencent.yybsdk.apkpatch.b.a d;
    public final File c;

    public u(com.tencent.yybsdk.apkpatch.b.a input, File target) {
        this.d = input;
        this.c = target;
    }

    public String a() {
        return d.b();
    }

    @Override
    public String toString() {
        return "u{id=" + a() + ", target=" + c + "}";
    }
}
