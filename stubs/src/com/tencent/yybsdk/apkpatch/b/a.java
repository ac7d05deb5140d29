// Stand-in for YSDK's apk patch input (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch.b;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * The task id, the stream to read, and the request to stop.
 */
public class a implements Closeable {
    private final String id;
    private final InputStream in;
    private volatile boolean stopRequested;

    public a(String id, InputStream in) {
        this.id = id;
        this.in = in;
    }

    /** Asks the task to stop. */
    public void a() {
        stopRequested = true;
    }

    public String b() {
        return id;
    }

    public boolean c() {
        return stopRequested;
    }

    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
