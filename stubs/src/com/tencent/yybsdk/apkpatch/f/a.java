// Stand-in for YSDK's apk patch log (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch.f;

import android.util.Log;

/**
 * The log with its two switches.
 */
public class a {
    public static boolean a;
    public static boolean b;

    public static void a(String tag, String msg) {
        if (a) {
            Log.d(tag, msg);
        }
    }

    public static void b(String tag, String msg) {
        if (b) {
            Log.v(tag, msg);
        }
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}
