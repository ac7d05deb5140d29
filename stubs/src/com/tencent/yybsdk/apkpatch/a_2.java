package com.tencent.yybsdk.apkpatch;

/**
 * Stand-in for YSDK's pool entry of a patch job: {@link #b} is set once the job runs.
 */
public class a_2 implements Runnable {
    public final j a;
    public volatile boolean b;

    public a_2(j job) {
        this.a = job;
    }

    @Override
    public void run() {
        b = true;
        a.run();
    }
}
