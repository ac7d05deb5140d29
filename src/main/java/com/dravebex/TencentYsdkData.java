/*
 * Reads the QQ and WeChat app ids and a test/production flag from an ini file in assets into
 * static fields, which callers read after getYSdkData returns. The other fields are not touched
 * here.
 */
package com.dravebex;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TencentYsdkData {
    // 来自账号的QQ APPID
    public static String qqAppId;
    // 来自账号的微信 appid；
    public static String wxAppId;
    // 来自外部传入的 账号id
    public static String openId;
    // 来自外部传入的 会话key
    public static String openKey;
    // 来自外部传入的 渠道编号
    public static String pf;
    //来自外部传入的 渠道密钥
    public static String pfKey;
    // 来自外部传入的 支付token
    public static String payToken;
    // YSDK_URL 含 test 时为 "2"，否则为 "1"
    public static String testFlag;

    private static final String CONFIG_FILE_NAME = "ysdkconf.ini";

    /**
     * Any read error is printed and swallowed, so a missing file leaves the fields at their
     * previous values (null at first); only a failing close() propagates IOException.
     */
    public static void getYSdkData(Context context) throws IOException{
        BufferedReader reader = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE_NAME);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // 去掉注释和空行
                if (TextUtils.isEmpty(line) || line.startsWith(";")) {
                    continue;
                }
                // Keys are matched as substrings anywhere in the line and tested in this order, so
                // the first matching key wins. The value is everything after the first '=',
                // untrimmed, or the whole line when there is no '=', since indexOf gives -1 and
                // substring(0) follows.
                if (line.contains("QQ_APP_ID")) {
                    qqAppId = line.substring(line.indexOf("=") + 1);
                    continue;
                }
                if (line.contains("WX_APP_ID")) {
                    wxAppId = line.substring(line.indexOf("=") + 1);
                    continue;
                }
                if (line.contains("YSDK_URL")) {
                    String value = line.substring(line.indexOf("=") + 1);
                    if (value.contains("test")) {
                        testFlag = "2";
                    } else {
                        testFlag = "1";
                    }
                    continue;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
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
