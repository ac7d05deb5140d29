// Stand-in for YSDK's store of apk patch tasks (YSDK is served by no registry).
package com.tencent.yybsdk.apkpatch.e.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Each task id with its last state and time.
 */
public class a {
    private static final long EXPIRE_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;

    public a(Context context) {
        prefs = context.getSharedPreferences("apk_patch_tasks", Context.MODE_PRIVATE);
    }

    public void a(String id, int state) {
        prefs.edit().putString(id, state + ":" + System.currentTimeMillis()).apply();
    }

    /**
     * Removes the finished (7, 8) and expired tasks; true when any was removed.
     */
    public boolean e() {
        SharedPreferences.Editor editor = prefs.edit();
        boolean removed = false;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] value = String.valueOf(entry.getValue()).split(":");
            int state = Integer.parseInt(value[0]);
            long time = Long.parseLong(value[1]);
            if (state == 7 || state == 8 || System.currentTimeMillis() - time > EXPIRE_MILLIS) {
                editor.remove(entry.getKey());
                removed = true;
            }
        }
        editor.apply();
        return removed;
    }
}
