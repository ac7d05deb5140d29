// Stand-in for YSDK's apk patch job (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A plain copy of the task's input to its target stands for the patching.
 * It records the task in the store and ends with state 7 (done), 8 (failed), or 4 when asked to stop.
 */
public class j implements Runnable {
    final u a;
    private final r listener;
    private final com.tencent.yybsdk.apkpatch.e.b.a store;

    public j(u task, r listener, com.tencent.yybsdk.apkpatch.e.b.a store) {
        this.a = task;
        this.listener = listener;
        this.store = store;
    }

    @Override
    public void run() {
        int state = 7;
        int code = 0;
        String remark = null;
        if (store != null) {
            store.a(a.a(), 1);
        }
        try (OutputStream out = new FileOutputStream(a.c)) {
            byte[] buffer = new byte[8192];
            int n;
            while (!a.d.c() && (n = a.d.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            if (a.d.c()) {
                state = 4;
            }
        } catch (IOException e) {
            state = 8;
            code = -1;
            remark = e.getMessage();
        } finally {
            try {
                a.d.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (store != null) {
            store.a(a.a(), state);
        }
        listener.a(a, state, code, remark);
    }
}
