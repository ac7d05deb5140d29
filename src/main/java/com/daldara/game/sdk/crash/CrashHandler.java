/*
 * Installs itself as the default uncaught-exception handler and chains to whatever handler was
 * there before. On a crash it builds a text report of the time, app version, static Build fields
 * and stack trace, and writes it to a new timestamped file. It then passes the exception on. init
 * must run first, because the report reads package info through the stored context.
 */
package com.daldara.game.sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃捕获：把未捕获的异常连同设备信息写入 SDK 目录下的 crash 文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // 已经安装过时不再记录自己为原处理器，否则异常会在自己身上循环
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The earlier handler is kept so that its behaviour still runs after the report is
            // written.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving, such as an unreadable package or an unwritable folder, is only
        // logged, so chaining still happens.
        try {
            saveCrashInfo(ex);
        } catch (Exception e) {
            Log.e(SdkManager.DaldaRaSdkTag, "保存崩溃信息失败", e);
        }
        // With no earlier handler, nothing more runs here after the report.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        sb.append("versionName=").append(pi.versionName).append('\n');
        sb.append("versionCode=").append(pi.versionCode).append('\n');
        // Only static fields are read, via field.get(null); String[] values such as SUPPORTED_ABIS
        // print as lists, and others print through their toString.
        for (Field field : Build.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                sb.append(field.getName()).append('=')
                        .append(value instanceof String[] ? Arrays.toString((String[]) value) : value).append('\n');
            }
        }
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer);

        File dir = new File(getCrashDir(mContext));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The second-resolution stamp is followed by epoch milliseconds, so two crashes within one
        // second get different names unless they share a millisecond.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now)
                + "-" + now.getTime() + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        try {
            fos.write(sb.toString().getBytes("UTF-8"));
        } finally {
            // Closed in finally so a failed write still releases the file.
            fos.close();
        }
    }

    /**
     * crash 文件夹：有外部存储时在外部存储的 SDK 目录下，否则在应用 files 目录下
     */
    private static String getCrashDir(Context context) {
        String root;
        // When external storage is mounted, the folder is root/SDCARD_NAME/crash/ on it; otherwise
        // it is the same path under the app's files directory. The path always ends with a
        // separator.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getPath();
        } else {
            root = context.getFilesDir().getPath();
        }
        return root + File.separator + Utils.SDCARD_NAME + File.separator + "crash" + File.separator;
    }
}
