package com.dravebex;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// 从 yuanren.ini 读取的初始化信息
public class YuanRenData {

    // appid
    public static String yrAppId;
    // appkey
    public static String yrAppKey;

    /**
     * Loads appId and appKey from yuanren.ini in assets. Values are taken after the first "=" with
     * no trimming, and a missing or unreadable file is thrown to the caller.
     */
    public static void initData(Context context) throws IOException {
        BufferedReader reader = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("yuanren.ini");
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // 去掉注释和空行
                if (TextUtils.isEmpty(line) || line.startsWith(";")) {
                    continue;
                }
                // This is a substring match, so a line that merely contains "appId" anywhere is
                // taken as the app id.
                if (line.contains("appId")) {
                    yrAppId = line.substring(line.indexOf("=") + 1);
                    continue;
                }
                if (line.contains("appKey")) {
                    yrAppKey = line.substring(line.indexOf("=") + 1);
                    continue;
                }
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
