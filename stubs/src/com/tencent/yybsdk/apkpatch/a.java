// Stand-in for YSDK's pool entry of an apk patch job (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

/**
 * {@link #b} is set once the job runs.
 */
public class a implements Runnable {
    public final j a;
    public volatile boolean b;

    public a(j job) {
        this.a = job;
    }

    @Override
    public void run() {
        b = true;
        a.run();
    }
}
