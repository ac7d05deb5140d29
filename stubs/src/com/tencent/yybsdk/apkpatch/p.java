// Stand-in for YSDK's apk patch folder (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

import android.content.Context;

import java.io.File;

public class p {
    private String a;

    public void a(String dir) {
        this.a = dir;
    }

    /**
     * The app's default folder, taken when none was set.
     */
    public String a(Context context) {
        if (a == null) {
            a = new File(context.getFilesDir(), "apkpatch").getPath();
        }
        new File(a).mkdirs();
        return a;
    }

    public boolean b(String fileName) {
        return new File(a, fileName).delete();
    }
}
