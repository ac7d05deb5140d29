// Stand-in for YSDK's apk patch folder (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch;

import android.content.Context;

import java.io.File;

public class p {
    private String dir;

    public void a(String dir) {
        this.dir = dir;
    }

    /**
     * The app's default folder, taken when none was set.
     */
    public String a(Context context) {
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apkpatch").getPath();
        }
        new File(dir).mkdirs();
        return dir;
    }

    public boolean b(String fileName) {
        return new File(dir, fileName).delete();
    }
}
