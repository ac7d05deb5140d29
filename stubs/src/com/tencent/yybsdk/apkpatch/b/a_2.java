// Stand-in for YSDK's apk patch input (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch.b;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The task id, the stream to read, and the request to stop.
 */
public class a_2 implements Closeable {
    private final String a;
    private final InputStream b;
    private volatile boolean c;

    public a_2(String id, InputStream in) {
        this.a = id;
        this.b = in;
    }

    /** Asks the task to stop. */
    public void a() {
        c = true;
    }

    public String b() {
        return a;
    }

    public boolean c() {
        return c;
    }

    public int read(byte[] buffer) throws IOException {
        return b.read(buffer);
    }

    @Override
    public void close() throws IOException {
        b.close();
    }
}
